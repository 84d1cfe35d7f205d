// Stand-in for Google Maps, which needs Google Play services and a map renderer: it keeps the
// camera position and the markers, and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
