/*
 * The camera shows its preview on a SurfaceView, so the camera opens only once the activity is
 * resumed and the surface exists. surfaceCreated and onResume each try to open it, while onPause
 * and surfaceDestroyed close it. Each preview frame is handed to decode, which either drops the
 * frame and waits for the next one or, on the first QR code found, releases the camera and ends
 * the activity with the decoded text.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvaria.testapp511964.R;

/**
 * 扫一扫：从相机预览帧里识别二维码，识别到后把内容放在 extras 的 "result" 里以 RESULT_OK 返回。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		// 不用 initTitle：它的返回键会带着空 intent 返回 RESULT_OK，调用方会去读 "result"
		findViewById(R.id.back_RL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("扫一扫");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface does not exist yet, so surfaceCreated does the opening
		// instead.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		// Guards against opening twice, since both onResume and surfaceCreated can call this.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					decode(data, cam);
				}
			});
			camera.startPreview();
		} catch (Exception e) {
			// Releases a partly set up camera so that a later openCamera can try again.
			closeCamera();
			showToast("无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping so that no frame reaches decode after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 识别一帧（NV21，亮度在前 width*height 字节），识别不出就等下一帧 */
	private void decode(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Only the leading width*height luminance bytes are read, so at 640x480 that is 307200 of
		// the 460800-byte NV21 frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		closeCamera();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
