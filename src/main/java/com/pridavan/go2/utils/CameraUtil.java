/*
 * Runs an in-page camera. open picks a camera, rotates its preview and inserts a full-size
 * SurfaceView at index 0 of the content view. The preview starts only in surfaceCreated, once the
 * surface exists. camera takes a JPEG for the listener, and close releases the camera and removes
 * the surface. open must come before camera, and isOpen reports whether a camera is held.
 */
package com.pridavan.go2.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 页面内拍照：预览铺在界面最底层(从模板图的透明处露出)，优先用前置摄像头
 */
@SuppressWarnings("deprecation")
public class CameraUtil implements SurfaceHolder.Callback {

	private Activity context;
	private CameraListener listener;
	private Camera camera;
	private SurfaceView surface;

	/**
	 * 拍照结果回调
	 */
	public interface CameraListener {
		/**
		 * @param data JPEG 数据
		 */
		void cameraPhoto(byte[] data);
	}

	public CameraUtil(Activity context, CameraListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 打开相机并显示预览
	 */
	public void open() {
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop keeps the last front-facing index; with no front camera, id stays 0.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				id = i;
			}
		}
		camera = Camera.open(id);
		// Rotates only the preview display, by 90 degrees; the JPEG data itself is not rotated by
		// this call.
		camera.setDisplayOrientation(90);
		surface = new SurfaceView(context);
		surface.getHolder().addCallback(this);
		// 加到内容区的最底层
		ViewGroup content = (ViewGroup) context.findViewById(android.R.id.content);
		content.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 拍照，JPEG 数据交给 CameraListener
	 */
	public void camera() {
		camera.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				// 没有拍到图像(空数据)时不回调
				if (data != null && data.length > 0) {
					listener.cameraPhoto(data);
				}
			}
		});
	}

	/**
	 * 关闭相机，去掉预览
	 */
	public void close() {
		// Each part is nulled after release, so a second close does nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (surface != null) {
			((ViewGroup) surface.getParent()).removeView(surface);
			surface = null;
		}
	}

	public boolean isOpen() {
		return camera != null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failure here is only printed, and the preview then stays blank.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
