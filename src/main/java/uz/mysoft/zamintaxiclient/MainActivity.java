/*
 * Entry screen. With no stored user id it sends the user to RegisterActivity and stops. Otherwise
 * it registers itself in Constants, reads the GPS position into Constants, sets up the bottom
 * tabs, refreshes the stored regions from the server and opens the tab that the start extra names.
 * Location updates flow into Constants.latitude and longitude until onDestroy removes them. Every
 * instance that passes the user check replaces the static navController.
 */
package uz.mysoft.zamintaxiclient;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.api.GetRegion;
import uz.mysoft.zamintaxiclient.model.Region;
import uz.mysoft.zamintaxiclient.util.Constants;

public class MainActivity extends AppCompatActivity implements LocationListener {
    /**
     * Static so that fragments and tests can reach it. Each later MainActivity that gets past the
     * user check overwrites it.
     */
    public static NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("expressData", Context.MODE_PRIVATE);
        // 0 is the default when nothing is stored, so 0 means no one has signed up.
        int userId = sharedPreferences.getInt("userId", 0);
        if (userId == 0) {
            startActivity(new Intent(this, RegisterActivity.class));
            // finish() followed by return keeps a user who has not signed up away from all layout,
            // location and network work below.
            finish();
            return;
        }
        Constants.mainActivity = this;
        // the location is read before the home tab's map starts from it
        getLocation();
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        getRegion(userId);

        // pushes open the app on the tab they are about: 1 messages, 2 orders
        int start = getIntent().getIntExtra("start", 0);
        // Any other value, including the default 0, leaves the navigation graph's start
        // destination showing.
        if (start == 1)
            navController.navigate(R.id.navigation_notifications);
        else if (start == 2)
            navController.navigate(R.id.navigation_dashboard);
    }

    /**
     * On a "success" answer the whole Region table is replaced. For example, a row saved before
     * the call is deleted, and only the server's regions remain. With no network, a null body,
     * another status or a failed call, the stored regions stay as they were.
     */
    public void getRegion(int userId) {
        if (!Constants.isNetworkConnected(this))
            return;
        Call<GetRegion> call = Constants.getInterfaceService().getRegion(userId);
        call.enqueue(new Callback<GetRegion>() {
            @Override
            public void onResponse(Call<GetRegion> call, Response<GetRegion> response) {
                GetRegion getRegion = response.body();
                if (getRegion != null && "success".equals(getRegion.getStatus())) {
                    Region.deleteAll(Region.class);
                    for (Region region : getRegion.getRegions())
                        region.save();
                }
            }

            @Override
            public void onFailure(Call<GetRegion> call, Throwable t) {
                Log.d("xatolik:", t.getMessage());
            }
        });
    }

    public void getLocation() {
        // Without the permission it asks with request code 1 and returns.
        // onRequestPermissionsResult calls back into this method after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Any last known GPS fix fills Constants at once, instead of waiting for the first update.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null)
            onLocationChanged(location);
        // Updates come with a minimum interval of 5000 ms and a minimum distance of 10 m, and are
        // delivered to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Only the first result is read, since just one
        // permission is ever asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        Constants.latitude = location.getLatitude();
        Constants.longitude = location.getLongitude();
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
