// Stand-in for Google Maps, which needs Google Play services and a map renderer: it keeps the
// camera position and the markers, and draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Both values are kept as given in this stub, unlike Google Maps, which clamps latitude to
        // -90..90 and wraps longitude into -180 up to 180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
