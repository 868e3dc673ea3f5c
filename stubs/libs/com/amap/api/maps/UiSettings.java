/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, whose MapView is Android-only native code): which gestures and controls the map has. */
package com.amap.api.maps;

public class UiSettings {
    boolean scrollGestures = true, rotateGestures = true, zoomControls = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        rotateGestures = enabled;
    }
}
