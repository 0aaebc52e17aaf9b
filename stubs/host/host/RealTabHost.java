package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run. Robolectric's default shadow keeps the tabs in a list and
 * puts each indicator into the TabHost itself, so a FragmentTabHost's TabWidget stays empty and
 * the main screen can't reach its tabs. A run that opens the main screen names both shadows in its
 * @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec, which the default shadow also replaces. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
