// Stand-in for Google Maps, which needs Google Play services and a map renderer: it keeps the
// camera position and the markers, and draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(0, 0)).build();
    private OnCameraChangeListener cameraChangeListener;

    /** Nothing is drawn, so the type changes nothing. */
    public void setMapType(int mapType) {
    }

    /** Nothing is drawn and the markers are their own, so there is nothing to clear. */
    public void clear() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (cameraChangeListener != null)
            cameraChangeListener.onCameraChange(cameraPosition);
    }

    /** The camera arrives on the main thread once the caller's work is done, as after an animation. */
    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored in this stub, and the camera jumps in one step. Google Maps moves
        // the camera over that time and calls onCancel if the animation is stopped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moveCamera(update);
                if (callback != null)
                    callback.onFinish();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition());
    }
}
