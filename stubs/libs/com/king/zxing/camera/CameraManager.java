/* Stand-in for zxing-lite 1.x (com.king.zxing, not served at this API): opens and closes the back camera for the scanner. */
package com.king.zxing.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.king.zxing.camera.open.OpenCamera;

public class CameraManager {
    private OpenCamera openCamera;

    /**
     * Null while no camera is open.
     */
    public OpenCamera getOpenCamera() {
        return openCamera;
    }

    /**
     * Errors are logged and swallowed here, leaving getOpenCamera() null, unlike the library's
     * openDriver, which throws; the 90-degree display rotation is fixed.
     */
    public void open(SurfaceHolder holder, Camera.PreviewCallback previewCallback) {
        if (openCamera != null) return;
        try {
            Camera camera = Camera.open();
            if (camera == null) return;
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
            openCamera = new OpenCamera(camera);
            requestFrame(previewCallback);
        } catch (Exception e) {
            Log.e("CameraManager", "" + e);
        }
    }

    public void requestFrame(Camera.PreviewCallback previewCallback) {
        if (openCamera != null) {
            openCamera.getCamera().setOneShotPreviewCallback(previewCallback);
        }
    }

    public void close() {
        if (openCamera != null) {
            openCamera.getCamera().stopPreview();
            openCamera.getCamera().release();
            openCamera = null;
        }
    }
}
