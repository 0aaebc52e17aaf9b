package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Plays the phone's camera in a run: the screen's preview surface comes up, and the camera that the
 * screen opened shows a QR code in its next preview frame (NV21, the code in the luminance plane).
 */
public final class CameraFeed {

	private CameraFeed() {
	}

	public static void showQrCode(Activity activity, String text) throws Exception {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface(activity.getWindow().getDecorView())).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		Camera camera = opened(activity);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every chroma byte stays at 128, so the frame is gray with only the code drawn in the
		// luminance plane; a real camera fills both planes from its sensor.
		Arrays.fill(frame, (byte) 128);
		int left = (size.width - code.getWidth()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + code.getWidth() && code.get(x - left, y);
				frame[y * size.width + x] = dark ? 0 : (byte) 255;
			}
		}
		// A real camera delivers preview frames continuously while its preview runs; here a frame
		// reaches the callback only when this method is called.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static SurfaceView surface(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SurfaceView found = surface(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Camera opened(Activity activity) throws IllegalAccessException {
		for (Field field : activity.getClass().getDeclaredFields()) {
			if (field.getType() == Camera.class) {
				field.setAccessible(true);
				return (Camera) field.get(activity);
			}
		}
		throw new AssertionError("the screen holds no camera");
	}
}
