/*
 * Exercises HomeFragment inside MainActivity against the test server. The map centre chooses the
 * region that is shown. An order passes through the tariff dialog to the server, and the app then
 * switches to the dashboard tab. Error answers and a short address end without an order. A recent
 * address fills the fields and moves the camera, and contains is tested against a polygon ring
 * that crosses the 180th meridian. Every UI test goes through openHome, which waits until the
 * static googleMap is set and two Region rows are stored.
 */
package uz.mysoft.zamintaxiclient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import uz.mysoft.zamintaxiclient.AppTest;
import uz.mysoft.zamintaxiclient.MainActivity;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.api.API;
import uz.mysoft.zamintaxiclient.model.Region;
import uz.mysoft.zamintaxiclient.util.Constants;

public class HomeFragmentTest extends AppTest {
    private MainActivity openHome() throws Exception {
        // googleMap is static, so it is cleared first. Otherwise the map left by an earlier test
        // would satisfy the wait before this activity's map is ready.
        HomeFragment.googleMap = null;
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Region.count reaching two means the regions the lookup works from have been saved.
        waitFor(() -> HomeFragment.googleMap != null && Region.count(Region.class) == 2);
        return activity;
    }

    private LatLng cameraTarget() {
        return HomeFragment.googleMap.getCameraPosition().target;
    }

    @Test
    public void theMapCentreGivesTheRegionAndTheOrderGoesToTheServer() throws Exception {
        signIn("901234567");
        MainActivity activity = openHome();
        TextView address = activity.findViewById(R.id.address_edit_text);
        TextView region = activity.findViewById(R.id.region_edit_text);
        // moveCamera reports the new centre to the camera listener at once, so the region field
        // updates with no wait. The two points fall in different regions.
        HomeFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.1, 67.8), 16));
        assertEquals("Жиззах", region.getText().toString());
        HomeFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 68.4), 16));
        assertEquals("Зомин", region.getText().toString());

        address.setText("Мустақиллик 5");
        activity.findViewById(R.id.order_button).performClick();
        // The dialog's text appears only after the tariffs arrive from the server, so the test
        // waits for its infoText view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.infoText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog.findViewById(R.id.infoText);
        // The tariff selected at first shows a 5000 minimum. Clicking tariff4 rewrites the same
        // text with the delivery tariff and its 14000 minimum.
        assertTrue(info.getText().toString().contains("Минималка: 5000 сўм"));
        dialog.findViewById(R.id.tariff4).performClick();
        assertTrue(info.getText().toString().contains("Доставка"));
        assertTrue(info.getText().toString().contains("Минималка: 14000 сўм"));
        dialog.findViewById(R.id.order_button).performClick();
        // A progress dialog is shown while the order is sent. Once a different dialog replaces it,
        // the server has the order.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        // orders is kept newest first, so index 0 is this order. The region id and the coordinates
        // follow the last camera move, not the typed address.
        JsonObject order = server.orders.get(0);
        assertEquals("Мустақиллик 5", order.get("address").getAsString());
        assertEquals(1, order.get("region_id").getAsInt());
        assertEquals(4, order.get("tarif_id").getAsInt());
        assertEquals(39.95, order.get("latitude").getAsDouble(), 0);
        assertEquals(68.4, order.get("longitude").getAsDouble(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog must navigate to the dashboard destination.
        assertEquals(R.id.navigation_dashboard, MainActivity.navController.getCurrentDestination().getId());
    }

    @Test
    public void anErrorStatusForTheAddressesOrTheOrderIsNoCrash() throws Exception {
        signIn("901234567");
        MainActivity activity = openHome();
        ((TextView) activity.findViewById(R.id.address_edit_text)).setText("Мустақиллик 5");
        activity.findViewById(R.id.order_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.infoText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The server has no handler under this path, so every later request fails. The test passes
        // if refreshing the recent list and then ordering both end without a crash and without an
        // order.
        API.BASE_URL = server.url() + "down/";
        // The HomeFragment is the first child of the navigation host fragment, reached through
        // that fragment's child manager.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        home.fillRecentList();
        // A fixed pause lets the failing address request finish before the order is tried.
        Thread.sleep(300);
        dialog.findViewById(R.id.order_button).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void aRecentAddressFillsTheFieldsAndTheLocationButtonRecentres() throws Exception {
        int userId = signIn("901234567");
        // Placing an order through the service first gives this user one recent address, Бозор at
        // 40.1, 67.8, before the screen loads it.
        Constants.getInterfaceService().insertOrder(userId, "901234567", "Бозор", 2, 1, 1, 40.1, 67.8).execute();
        MainActivity activity = openHome();
        final ListView recent = activity.findViewById(R.id.recent_list);
        waitFor(() -> recent.getAdapter() != null);
        // performItemClick needs a row view, so the adapter builds the one for position 0, the
        // only recent address.
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertEquals("Бозор", ((TextView) activity.findViewById(R.id.address_edit_text)).getText().toString());
        assertEquals("Жиззах", ((TextView) activity.findViewById(R.id.region_edit_text)).getText().toString());
        // The camera move is posted, not immediate, so the test waits for the exact target. Exact
        // double equality works because the same decimal values come back unchanged.
        waitFor(() -> cameraTarget().latitude == 40.1 && cameraTarget().longitude == 67.8);

        // The location button recentres on the static Constants coordinates, so setting them here
        // decides where the camera goes.
        Constants.latitude = 39.91;
        Constants.longitude = 68.31;
        activity.findViewById(R.id.currentLocationImageButton).performClick();
        waitFor(() -> cameraTarget().latitude == 39.91 && cameraTarget().longitude == 68.31);
    }

    @Test
    public void aShortAddressIsRefusedAndAnUnknownUserSeesTheServersAnswer() throws Exception {
        // User id 99 is written without signing in, so the server has no token for it and answers
        // with the message the toast must show.
        context.getSharedPreferences("expressData", 0).edit().putInt("userId", 99).commit();
        MainActivity activity = openHome();
        TextView address = activity.findViewById(R.id.address_edit_text);
        // Two characters count as too short. The fragment refuses the order with a toast before
        // any dialog or request.
        address.setText("ab");
        activity.findViewById(R.id.order_button).performClick();
        assertEquals("Манзилни киритинг", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        address.setText("Мустақиллик 5");
        activity.findViewById(R.id.order_button).performClick();
        waitFor(() -> "Фойдаланувчи топилмади".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders.isEmpty());
    }

    private static Location at(double latitude, double longitude) {
        // A bare Location with an empty provider name, carrying only the two coordinates the ring
        // tests need.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void containsHandlesRingsAcrossThe180thMeridian() {
        HomeFragment home = new HomeFragment();
        List<Location> ring = Arrays.asList(at(10, 170), at(10, -170), at(20, -170), at(20, 170));
        assertTrue(home.contains(ring, at(15, 175)));
        assertTrue(home.contains(ring, at(15, -175)));
        assertFalse(home.contains(ring, at(15, 160)));
        assertFalse(home.contains(ring, at(25, 175)));
        assertFalse(home.contains(ring, null));
    }
}
