package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets android.widget.TabHost run its own code on the device: Robolectric's default TabHost shadow
 * puts the tab indicators on the TabHost instead of its TabWidget, so the main screen's tab bar
 * (FragmentTabHost) would have no tabs to style or click. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for TabHost.TabSpec, whose indicators and contents the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
