/* Stand-in for zxing-lite 1.x (com.king.zxing, not served at this API): the camera the scanner has open. */
package com.king.zxing.camera.open;

import android.hardware.Camera;

public class OpenCamera {
    private final Camera camera;

    public OpenCamera(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }
}
