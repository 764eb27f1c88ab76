package com.sollator.morsecode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Torch control through the Camera API. The camera is opened lazily by the first flashOn or
 * flashOff call.
 */
public class Flashlight {
	
	private Camera camera;
	private MainActivity mainActivity;

	public Flashlight(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public void openCam() {
		int permissionCheck = ContextCompat.checkSelfPermission(mainActivity,
		        Manifest.permission.CAMERA);

		// Without CAMERA permission this only asks for it, with request code MY_PERMISSION_CAMERA,
		// and camera stays null. The flash calls then return without doing anything.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA},
		            MainActivity.MY_PERMISSION_CAMERA);
		}
		else {
	        camera = Camera.open();
	        if(camera != null){
	        	Camera.Parameters params = camera.getParameters();
	        	camera.setParameters(params);
	        }
		}
	}
	
	public void releaseCam() {
		if (camera != null)
			camera.release();
	}
	
	public void flashOn() {
		if (camera == null)
			openCam();
		
		//no camera available (e.g. permission not granted yet)
		if (camera == null)
			return;
		
		Camera.Parameters p = camera.getParameters();
		try {
			// Gives startPreview a target without any visible view. A failure here is only logged,
			// and torch mode is still set.
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		camera.startPreview();
	}
	
	/**
	 * Can open the camera, or ask for permission, even when the light was never switched on.
	 */
	public void flashOff() {
		if (camera == null)
		    openCam();
		
		//no camera available (e.g. permission not granted yet)
		if (camera == null)
			return;
		
		Camera.Parameters p = camera.getParameters();
		p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);        
		camera.stopPreview();
	}
}
