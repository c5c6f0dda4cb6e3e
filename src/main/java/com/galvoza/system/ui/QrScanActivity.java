/*
 * Decodes barcodes from the live camera preview and returns the first text found. The camera opens
 * in onResume and is released in onPause. startPreview binds it to the SurfaceView and is called
 * again in surfaceCreated if the surface was not ready yet. Each preview frame goes to
 * onPreviewFrame, which tries a decode and, on success, releases the camera and finishes with the
 * text in the "result" extra.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.privotix.youzhai.R;

import java.io.IOException;

/**
 * 二维码扫描：解码相机预览帧，结果以"result"返回
 */
public class QrScanActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private SurfaceView capture_preview;
	private Camera camera;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		initTopView();
		setLeftButton();
		setTitle("扫一扫");
		setRightButton(false);
		initListener();
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		capture_preview.getHolder().addCallback(this);
	}

	public void initListener() {
		super.initListener();
		initSideBarListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// This can fail before the surface exists; surfaceCreated calls startPreview again once it
		// does.
		startPreview();
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause, so it is free while this screen is paused.
		releaseCamera();
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(capture_preview.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// Clearing the callback first stops frames from arriving during release. Setting
			// camera to null makes a second call a no-op.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 预览帧为NV21，取其亮度平面解码
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame (offset 0,0 at full width and height) and is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera is released before finishing, so later frames cannot produce a second
			// result.
			releaseCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 本帧无二维码，等待下一帧
		} finally {
			// Runs after both success and failure, so the reader's state never carries over to the
			// next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 预览界面创建后才能显示预览
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
