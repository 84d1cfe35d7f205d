/*
 * Lets a rider pick a pickup point on a map and place a taxi order. The map opens at the
 * coordinates held in Constants, and every camera change runs findRegion, which tests the camera
 * target against the polygons of locally stored regions with contains and fills the region field
 * and activeRegionId. Recent addresses loaded from the server fill a list, and picking one fills
 * the fields and moves the camera. The order button fetches tariffs, then showOrderDialog lets the
 * user choose one of four, kept in tarif_id and described by tarifInfoText, and sendOrder posts
 * the address, region id, tariff and current camera target.
 */
package uz.mysoft.zamintaxiclient.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.MainActivity;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.adapter.RecentListAdapter;
import uz.mysoft.zamintaxiclient.api.GetInfo;
import uz.mysoft.zamintaxiclient.api.GetUserAddress;
import uz.mysoft.zamintaxiclient.api.InsertStatus;
import uz.mysoft.zamintaxiclient.api.UserAddress;
import uz.mysoft.zamintaxiclient.model.Region;
import uz.mysoft.zamintaxiclient.model.Tariff;
import uz.mysoft.zamintaxiclient.util.Constants;

/**
 * Holds the view, map and order state that the listeners below read and write; the Retrofit
 * callbacks update these fields and views when their responses arrive.
 */
public class HomeFragment extends Fragment {

    /**
     * Assigned in onMapReady; it is static so the static animateGoogleCamera can reach it, and
     * every method that moves or reads the camera needs it set first.
     */
    public static GoogleMap googleMap;
    private Button orderButton;
    /**
     * Tariffs from the last successful info response; tarifInfoText reads entries 0 to 3 by
     * tarif_id, so it needs at least four.
     */
    private ArrayList<Tariff> tariffs;
    TextInputEditText addressEditText, regionEditText;
    /**
     * This stays 0 until a region polygon contains the camera target or a recent address is
     * picked, and goes back to 0 when the target leaves every stored region.
     */
    private int activeRegionId = 0;
    /**
     * tarif_id is the chosen tariff, 1 to 4, starting at 1 and kept between dialogs; sendOrder
     * sends its value at the moment of the order.
     */
    private int tarif_id=1, bonusCount, bonusNumber, clientBall;
    /**
     * Copy of the Constants coordinates taken in onCreateView, used only for the first camera
     * position.
     */
    private double latitude,longitude;
    private TextView infoText;
    /**
     * Shared by the tariff request and sendOrder; each creates a new dialog and its callback
     * closes whichever one the field holds at that time.
     */
    ProgressDialog progressDialog;
    private ListView recentList;
    private RecentListAdapter recentListAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        orderButton = root.findViewById(R.id.order_button);
        addressEditText = root.findViewById(R.id.address_edit_text);
        regionEditText = root.findViewById(R.id.region_edit_text);
        recentList = root.findViewById(R.id.recent_list);
        // Starts the saved-address request; the adapter is only set later in its callback, so the
        // list stays empty until the response arrives.
        fillRecentList();

        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle the keyboard off while it is shown
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethodManager.isAcceptingText()) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                // The item comes from the adapter built in fillRecentList, so a click is only
                // possible after a non-empty response.
                UserAddress ua = (UserAddress)recentListAdapter.getItem(position);
                addressEditText.setText(ua.getManzil());
                regionEditText.setText(ua.getHudud());
                // This id can be replaced at once, because the camera animation below fires camera
                // changes that rerun findRegion.
                activeRegionId = ua.getRegion_id();
                LatLng latLng = new LatLng(ua.getLatitude(), ua.getLongitude());
                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(latLng)
                        .zoom(16)
                        .build();
                // Animates to the saved point over one second with no completion callback; bearing
                // and tilt are not set here, unlike animateGoogleCamera.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.firstOpen = false;
                // Addresses shorter than three characters are rejected before any request, e.g. a
                // two-letter entry shows the toast and returns.
                if (addressEditText.getText().toString().length()<3){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Манзилни киритинг", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // Only checks connectivity; the request itself can still fail and then lands in
                // onFailure.
                if (Constants.isNetworkConnected(getActivity())) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.show();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("expressData", Context.MODE_PRIVATE);
                    // A missing userId falls back to 0 and is sent as is.
                    int userId = sharedPreferences.getInt("userId", 0);
                    Call<GetInfo> call = Constants.getInterfaceService().getInfo(userId);
                    call.enqueue(new Callback<GetInfo>() {
                        @Override
                        public void onResponse(Call<GetInfo> call, Response<GetInfo> response) {
                            // A null body, a null status or too few tariffs throws inside this
                            // try. The catch closes the progress dialog and shows a server error.
                            try {
                                final GetInfo getInfo = response.body();
                                // Only a "success" status stores the tariffs and opens the tariff
                                // dialog; any other status shows the server's message.
                                if(getInfo.getStatus().equals("success")){
                                    tariffs = getInfo.getTariffs();
                                    showOrderDialog();
                                }else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), getInfo.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                progressDialog.cancel();
                            }catch (Exception e){
                                progressDialog.cancel();
                                Toast.makeText(progressDialog.getContext(), "Серверда хатолик", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetInfo> call, Throwable t) {
                            progressDialog.cancel();
                            // A transport failure only closes the dialog and logs; the user sees
                            // no toast here.
                            Log.d("xatolik:", t.getMessage());
                        }
                    });
                }else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        latitude = Constants.latitude;
        longitude = Constants.longitude;
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The callback parameter has the same name as the static field, so the qualified
                // name is needed to store it.
                HomeFragment.googleMap = googleMap;
                HomeFragment.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Clears anything drawn on the map before the first camera move.
                HomeFragment.googleMap.clear();
                LatLng position = new LatLng(latitude,longitude);
                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(position)
                        .zoom(16)
                        .bearing(0)
                        .tilt(45)
                        .build();
                // A 100 ms animation to the start point at zoom 16, bearing 0 and tilt 45.
                HomeFragment.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 100, null);
                // Every camera change, whether a drag, the location button or a picked recent
                // address, reruns findRegion, so the region field follows the map center.
                HomeFragment.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        findRegion();
                    }
                });
            }
        });
        ImageButton imageButton = root.findViewById(R.id.currentLocationImageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads Constants at click time, so it uses the latest stored location, not the
                // copy taken in onCreateView.
                animateGoogleCamera(Constants.latitude, Constants.longitude);
            }
        });
        return root;
    }


    /**
     * Builds a fresh dialog on each call with four tariff panels; a panel click sets tarif_id,
     * paints that panel white and the other three grey, and refreshes the info text. The dialog's
     * own order button closes it and calls sendOrder, which sends whatever tarif_id holds then.
     */
    public void showOrderDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.order_dialog);
        final LinearLayout t1 = dialog.findViewById(R.id.tariff1);
        final LinearLayout t2 = dialog.findViewById(R.id.tariff2);
        final LinearLayout t3 = dialog.findViewById(R.id.tariff3);
        final LinearLayout t4 = dialog.findViewById(R.id.tariff4);
        Button orderButton = dialog.findViewById(R.id.order_button);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendOrder();
            }
        });
        // infoText must be assigned before tarifInfoText runs, since that method writes into it.
        infoText = dialog.findViewById(R.id.infoText);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarif_id=1;

                t1.setBackgroundColor(Color.parseColor("#ffffff"));
                t2.setBackgroundColor(Color.parseColor("#cccccc"));
                t3.setBackgroundColor(Color.parseColor("#cccccc"));
                t4.setBackgroundColor(Color.parseColor("#cccccc"));
                tarifInfoText();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarif_id=2;
                t1.setBackgroundColor(Color.parseColor("#cccccc"));
                t2.setBackgroundColor(Color.parseColor("#ffffff"));
                t3.setBackgroundColor(Color.parseColor("#cccccc"));
                t4.setBackgroundColor(Color.parseColor("#cccccc"));
                tarifInfoText();
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarif_id=3;
                t1.setBackgroundColor(Color.parseColor("#cccccc"));
                t2.setBackgroundColor(Color.parseColor("#cccccc"));
                t3.setBackgroundColor(Color.parseColor("#ffffff"));
                t4.setBackgroundColor(Color.parseColor("#cccccc"));
                tarifInfoText();
            }
        });
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarif_id=4;
                t1.setBackgroundColor(Color.parseColor("#cccccc"));
                t2.setBackgroundColor(Color.parseColor("#cccccc"));
                t3.setBackgroundColor(Color.parseColor("#cccccc"));
                t4.setBackgroundColor(Color.parseColor("#ffffff"));
                tarifInfoText();
            }
        });
        dialog.show();
        // Shows the info for the tariff kept from the previous choice, or tariff 1 on first use.
        tarifInfoText();
    }

    /**
     * Maps tarif_id 1 to 4 onto tariffs entries 0 to 3 and renders their prices as HTML; any other
     * id leaves the text unchanged.
     */
    public void tarifInfoText(){
        switch (tarif_id){
            case 1:
                infoText.setText(Html.fromHtml("Тариф: <b>Оддий</b><br>" +
                        "Минималка: <b>"+tariffs.get(0).getMinimal()+" сўм</b><br>" +
                        "Минимал масофа: <b>"+tariffs.get(0).getMin_km()+" км</b><br>" +
                        "1 км учун: <b>"+tariffs.get(0).getPer_km()+" сўм</b><br>" +
                        "1 дақиқа учун: <b>"+tariffs.get(0).getTime_summa()+" сўм</b>"));
                break;
            case 2:
                infoText.setText(Html.fromHtml("Тариф: <b>Тезкор</b><br>" +
                        "Минималка: <b>"+tariffs.get(1).getMinimal()+" сўм</b><br>" +
                        "Минимал масофа: <b>"+tariffs.get(1).getMin_km()+" км</b><br>" +
                        "1 км учун: <b>"+tariffs.get(1).getPer_km()+" сўм</b><br>" +
                        "1 дақиқа учун: <b>"+tariffs.get(1).getTime_summa()+" сўм</b>"));
                break;
            case 3:
                infoText.setText(Html.fromHtml("Тариф: <b>Комфорт</b><br>" +
                        "Минималка: <b>"+tariffs.get(2).getMinimal()+" сўм</b><br>" +
                        "Минимал масофа: <b>"+tariffs.get(2).getMin_km()+" км</b><br>" +
                        "1 км учун: <b>"+tariffs.get(2).getPer_km()+" сўм</b><br>" +
                        "1 дақиқа учун: <b>"+tariffs.get(2).getTime_summa()+" сўм</b>"));
                break;
            case 4:
                infoText.setText(Html.fromHtml("Тариф: <b>Доставка</b><br>" +
                        "Минималка: <b>"+(tariffs.get(3).getMinimal()+tariffs.get(3).getConditioner())+" сўм</b><br>" +
                        "Минимал масофа: <b>"+tariffs.get(3).getMin_km()+" км</b><br>" +
                        "1 км учун: <b>"+tariffs.get(3).getPer_km()+" сўм</b><br>" +
                        "1 дақиқа учун: <b>"+tariffs.get(3).getTime_summa()+" сўм</b>"));
                break;
        }
    }

    /**
     * Moves the shared map to the given point at zoom 16, bearing 0 and tilt 45 over 500 ms; the
     * boxed arguments are unboxed into the LatLng, so both must be non-null, and googleMap must
     * already be set.
     */
    public static void animateGoogleCamera(Double lat, Double lng) {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(lat, lng))
                .zoom(16)
                .bearing(0)
                .tilt(45)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
    }

    // Picks the stored region whose polygon ("lat,lng;lat,lng;...") contains the camera target.
    public void findRegion(){
        Location cameraLocation = new Location("");
        // Uses the camera target, the map center, not the device location.
        cameraLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
        cameraLocation.setLongitude(googleMap.getCameraPosition().target.longitude);
        // Loads every stored Region; with none, the method returns without touching the field or
        // the id.
        List<Region> regionList =  Region.listAll(Region.class);
        if(regionList!=null && regionList.size()>0){
            for(int i=0; i<regionList.size(); i++){
                String[] polygon = regionList.get(i).getPolygon().split(";");
                ArrayList<Location> vertices = new ArrayList<>();
                for (int j=0; j<polygon.length; j++){
                    // Each vertex is "lat,lng", so contains treats longitude as x and latitude as
                    // y.
                    String[] coordinates = polygon[j].split(",");
                    Location vertex = new Location("");
                    vertex.setLatitude(Double.parseDouble(coordinates[0]));
                    vertex.setLongitude(Double.parseDouble(coordinates[1]));
                    vertices.add(vertex);
                }
                // Regions are tried in list order and the first whose polygon contains the target
                // wins, so an overlap goes to the earlier region.
                if(contains(vertices,cameraLocation)){
                    regionEditText.setText(regionList.get(i).getName());
                    activeRegionId = regionList.get(i).getRegion_id();
                    return;
                }
            }
            // The target is outside every stored region, so the last region no longer holds.
            regionEditText.setText("");
            activeRegionId = 0;
        }
    }

    // Ray-casting point-in-polygon test; edges crossing the 180th meridian are shifted by 360 degrees.
    public boolean contains(List<Location> locationList, Location point) {
        if(point==null)return false;
        boolean inside = false;
        // Starts with the closing edge from the last vertex to the first, so the list needs at
        // least one vertex and the first point need not be repeated at the end.
        Location p1 = locationList.get(locationList.size()-1);
        double x = point.getLongitude();
        for(Location p2 : locationList) {
            double x1 = p1.getLongitude();
            double x2 = p2.getLongitude();
            double dx = x2 - x1;
            // An edge spanning more than 180 degrees of longitude is taken as crossing the
            // antimeridian, and both ends move to the test point's side; e.g. x1 179, x2 -179 with
            // x 179.5 gives x2 181 and dx 2.
            if (Math.abs(dx) > 180.0) {
                if (x > 0) {
                    while (x1 < 0)
                        x1 += 360;
                    while (x2 < 0)
                        x2 += 360;
                } else {
                    while (x1 > 0)
                        x1 -= 360;
                    while (x2 > 0)
                        x2 -= 360;
                }
                dx = x2 - x1;
            }
            // The edge counts only when x lies between its ends, x1 included and x2 excluded, so
            // an edge with equal longitudes never reaches the division by dx.
            if ((x1 <= x && x2 > x) || (x1 >= x && x2 < x)) {
                // y0 is the edge's latitude at the test longitude, and each crossing above the
                // point flips inside, so an odd count means inside. For a square with corners at 0
                // and 2 and the point at (1,1), the edges at latitude 0 and 2 both span x 1,
                // giving y0 0 with no flip and y0 2 with a flip, so the result is true.
                double grad = (p2.getLatitude() - p1.getLatitude()) / dx;
                double y0 = p1.getLatitude() + (x-x1) * grad;
                if (y0 > point.getLatitude()) {
                    inside = !inside;
                }
            }
            p1 = p2;
        }
        return inside;
    }

    /**
     * Requests the user's saved addresses; a non-empty list replaces the adapter, while an empty
     * list, a missing body or a failure leaves the list as it was. Without a connection it only
     * shows a toast.
     */
    public void fillRecentList(){
        if(Constants.isNetworkConnected(getActivity())){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("expressData", Context.MODE_PRIVATE);
            int userId = sharedPreferences.getInt("userId", 0);
            Call<GetUserAddress> call = Constants.getInterfaceService().getUserAddress(userId);
            call.enqueue(new Callback<GetUserAddress>() {
                @Override
                public void onResponse(Call<GetUserAddress> call, Response<GetUserAddress> response) {
                    GetUserAddress getUserAddress = response.body();
                    // An HTTP error status has no body and is ignored, as a failed request is.
                    if(getUserAddress == null) return;
                    ArrayList<UserAddress> userAddresses = getUserAddress.getUserAddresses();
                    if(userAddresses.size()>0){
                        recentListAdapter = new RecentListAdapter(getActivity(),userAddresses);
                        recentList.setAdapter(recentListAdapter);
                    }
                }
                @Override
                public void onFailure(Call<GetUserAddress> call, Throwable t) {

                }
            });
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Posts the typed address, activeRegionId, tarif_id, a fixed 1 and the camera target, so the
     * pickup coordinates are the map center when the button is pressed, which may differ from a
     * picked recent address if the map was moved.
     */
    public void sendOrder(){

        if(Constants.isNetworkConnected(getActivity())){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Бир оз кутинг...");
            progressDialog.show();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("expressData", Context.MODE_PRIVATE);
            int userId = sharedPreferences.getInt("userId", 0);
            String phone = sharedPreferences.getString("phone","");
            Call<InsertStatus> call = Constants.getInterfaceService().insertOrder(userId, phone, addressEditText.getText().toString(),
                    activeRegionId, tarif_id, 1, googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
            call.enqueue(new Callback<InsertStatus>() {
                @Override
                public void onResponse(Call<InsertStatus> call, Response<InsertStatus> response) {
                    // The progress dialog closes first on every response, whatever its status.
                    progressDialog.dismiss();
                    InsertStatus insertStatus = response.body();
                    // Only a "success" status gives feedback. Any other status, or an HTTP error
                    // with no body, just closes the progress dialog.
                    if(insertStatus != null && insertStatus.getStatus().equals("success")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Not cancelable, so the OK button is the only way out, and it navigates
                        // to the dashboard destination.
                        builder.setCancelable(false);
                        builder.setMessage("Буюртмангиз жўнатилди");
                        builder.setTitle("Zamin TAXI");
                        builder.setIcon(getResources().getDrawable(R.drawable.confirmed));
                        builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MainActivity.navController.navigate(R.id.navigation_dashboard);
                            }
                        });
                        builder.show();
                    }

                }

                @Override
                public void onFailure(Call<InsertStatus> call, Throwable t) {
                    progressDialog.dismiss();
                    // A transport failure closes the dialog and shows a toast, unlike a
                    // non-success status, which shows nothing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Серверда хатолик", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
