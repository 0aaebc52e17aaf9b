package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvaria.testapp511964.activities.FirstGuideActivity;
import com.lanvaria.testapp511964.activities.SelectEnterHomeWayActivity;
import com.lanvaria.testapp511964.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the app launched on Robolectric as its host. Starts the server replacement, installs
 * the sign-on app (SsoApp), launches the manifest's MAIN/LAUNCHER screen, lets the app run, and
 * prints the screen that shows with its texts (screenshot in target/start.png). Run by
 * `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		SsoApp.install("13800000801");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Device.open(launch);
		while (!(screen instanceof SelectEnterHomeWayActivity)) {
			Device.idle(100);
			Intent next = Device.started();
			if (next != null) {
				screen = Device.open(next);
			}
		}
		Device.idle(1000);
		Intent guide = Device.started();
		if (guide != null) {
			// 首次运行：引导页盖在上面，用户点它的按钮回到入口页
			Activity page = Device.open(guide);
			System.out.println("[start] first run: " + page.getClass().getSimpleName() + " shows "
					+ shadowOf((WebView) page.findViewById(com.lanvaria.testapp511964.R.id.first_guide_view)).getLastLoadedUrl());
			((FirstGuideActivity) page).jumpLogin();
		}
		System.out.println("[start] server " + server.base + " answered " + server.requests);
		System.out.println("[start] screen: " + screen.getClass().getName());
		System.out.println("[start] texts:\n" + Device.texts(screen.getWindow().getDecorView()));
		File shot = new File("target/start.png");
		Device.screenshot(screen, shot);
		System.out.println("[start] screenshot: " + shot.getAbsolutePath());
		server.stop();
	}
}
