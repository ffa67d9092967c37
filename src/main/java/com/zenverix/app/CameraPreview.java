/*
 * Ties a camera's preview to this view's drawing surface. The constructor registers the view as
 * its own holder callback. After that, each surface creation or change calls refreshCamera, which
 * stops the preview, points it at the holder and starts it again.
 */
package com.zenverix.app;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview on a surface; refreshCamera moves the preview to another camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public void refreshCamera(Camera camera) {
		mCamera = camera;
		// A null camera is still stored, so later surface callbacks also do nothing until a camera
		// is passed in.
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			// A failure is only logged, so the preview may be left stopped and the caller is not
			// told.
			Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		refreshCamera(mCamera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		refreshCamera(mCamera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
