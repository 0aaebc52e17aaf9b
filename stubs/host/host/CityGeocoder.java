package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Plays the phone's geocoder in a run (use with @Config(shadows = CityGeocoder.class)): the address
 * of a position is the nearest of a few cities of Yunnan.
 */
@Implements(Geocoder.class)
public class CityGeocoder {

	private static final String[] NAMES = { "昆明市", "玉溪市", "丽江市", "大理市" };
	private static final double[][] PLACES = { { 25.04, 102.71 }, { 24.35, 102.54 }, { 26.86, 100.23 }, { 25.61, 100.27 } };

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	/**
	 * Android's Geocoder may return none or up to maxResults addresses; this ignores maxResults
	 * and always returns one, naming the nearest listed city.
	 */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		int nearest = 0;
		for (int i = 1; i < PLACES.length; i++) {
			if (square(PLACES[i], latitude, longitude) < square(PLACES[nearest], latitude, longitude)) {
				nearest = i;
			}
		}
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(NAMES[nearest]);
		return Collections.singletonList(address);
	}

	private static double square(double[] place, double latitude, double longitude) {
		return Math.pow(place[0] - latitude, 2) + Math.pow(place[1] - longitude, 2);
	}
}
