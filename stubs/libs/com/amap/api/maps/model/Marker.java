/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, whose MapView is Android-only native code): a marker on the map. */
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }
}
