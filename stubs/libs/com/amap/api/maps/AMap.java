/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, whose MapView is Android-only native code): the map's state: camera, markers, own-location
 * layer (no location source here, so getMyLocation() stays null), camera listeners. */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * This stub always returns null, even with the location layer on; the AMap SDK returns the
     * last located position once it has one.
     */
    public Location getMyLocation() {
        return null;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
    }

    /**
     * This stub jumps at once and reports only onCameraChangeFinish; the AMap SDK moves the camera
     * over an animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves the camera by a drag of dx, dy pixels (the map follows the finger). */
    void drag(float dx, float dy, boolean finished) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        camera = new CameraPosition(new LatLng(camera.target.latitude + dy * degreesPerPixel,
                camera.target.longitude - dx * degreesPerPixel), camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (cameraListener != null) {
            if (finished) cameraListener.onCameraChangeFinish(camera);
            else cameraListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    boolean scrollGestures() {
        return uiSettings.scrollGestures;
    }
}
