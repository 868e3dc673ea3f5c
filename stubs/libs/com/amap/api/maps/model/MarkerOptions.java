/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, whose MapView is Android-only native code): what a marker is to show. */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String title = "";

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
