/*
 * Shows an order's pickup point on a Google map, and shows the driver's car as a second marker
 * that outside code places and then moves. The pickup position and car label come from the
 * latitude, longitude and rusum extras. The map arrives asynchronously, so googleMap is null until
 * onMapReady runs. Callers must wait for the map before calling setDriverLocation, and must call
 * that before animateMarkerNew, which starts from driverMarker's current position. The activity
 * registers itself in Constants.mapActivity so that other code can reach it.
 */
package uz.mysoft.zamintaxiclient;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.location.Location;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import uz.mysoft.zamintaxiclient.util.Constants;

public class MapActivity extends AppCompatActivity {
    /** True while the driver's marker moves to its newest place. */
    public static boolean animating = false;
    /**
     * Becomes true once a driver marker exists, so callers can tell whether to place the driver or
     * animate it.
     */
    public boolean driverInitialized = false;
    private GoogleMap googleMap;
    Marker driverMarker;
    private String car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Constants.mapActivity = this;
        // Missing extras default to 0, which puts the pickup at latitude 0, longitude 0.
        final LatLng pickup = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        car = getIntent().getStringExtra("rusum");
        TextView carText = findViewById(R.id.car_text);
        carText.setText(car);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.addMarker(new MarkerOptions().position(pickup).title("Манзил"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 16));
            }
        });
    }

    /**
     * Needs onMapReady to have run, because it adds the marker to googleMap. Each call adds a new
     * marker and points driverMarker at it.
     */
    public void setDriverLocation(double latitude, double longitude) {
        driverMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(car));
        driverInitialized = true;
    }

    public void animateMarkerNew(Location destination) {
        final LatLng start = driverMarker.getPosition();
        final LatLng end = new LatLng(destination.getLatitude(), destination.getLongitude());
        // Moves the marker in a straight line over 1000 ms. At fraction f the position is start +
        // (end - start) * f. For example, going from latitude 39.96 to 39.97, f = 0.5 gives
        // 39.965.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                driverMarker.setPosition(new LatLng(start.latitude + (end.latitude - start.latitude) * f,
                        start.longitude + (end.longitude - start.longitude) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only cleared here; nothing in this class sets it to true.
                animating = false;
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if no newer MapActivity has already replaced it.
        if (Constants.mapActivity == this)
            Constants.mapActivity = null;
        super.onDestroy();
    }
}
