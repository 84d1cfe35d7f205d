/*
 * Drives the orders tab end to end against the ApiServer. An order is placed through the service,
 * the server's stored JsonObject is edited directly to set fields, and the tab is opened with
 * start 2. The tests bind cards by hand to read their text, colour and enabled actions, click
 * actions, accept the confirmation dialog, and wait until the server and the list agree. One test
 * points API.BASE_URL at a failing path to check that errors leave both the server and the list
 * unchanged.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import uz.mysoft.zamintaxiclient.adapter.OrderHistoryAdapter;
import uz.mysoft.zamintaxiclient.api.API;
import uz.mysoft.zamintaxiclient.api.OrderDB;
import uz.mysoft.zamintaxiclient.util.Constants;

public class OrdersTest extends AppTest {
    private MainActivity activity;
    private RecyclerView list;

    private JsonObject placeOrderAndOpenTheTab() throws Exception {
        int userId = signIn("901234567");
        // Placed through the same service the app uses, so the server stores it as the first entry
        // of server.orders.
        Constants.getInterfaceService().insertOrder(userId, "901234567", "Бозор", 1, 2, 1, 39.95, 68.4).execute();
        JsonObject order = server.orders.get(0);
        // Fields added to the stored JsonObject appear in later orderStatus answers, which gives
        // the card a known time and sum.
        order.addProperty("order_time", "2026-12-15 09:30:00");
        order.addProperty("summa", 15000);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("start", 2)).setup().get();
        list = activity.findViewById(R.id.orders_list);
        // The adapter is set only when the first orderStatus answer arrives, so its presence marks
        // the first load.
        waitFor(() -> list.getAdapter() != null);
        return order;
    }

    /** The card at the position, bound as a list binds it. */
    @SuppressWarnings("unchecked")
    private static View card(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        // Creates and binds a fresh holder with view type 0 instead of reading an attached child.
        // The card then reflects the adapter's current data even when the list has not been laid
        // out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private View card() {
        return card(list.getAdapter(), list, 0);
    }

    private void confirm() {
        // Accepts the newest AlertDialog, then runs the looper so that work the click posted gets
        // done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTabListsTheServersOrdersAndReloads() throws Exception {
        placeOrderAndOpenTheTab();
        assertTrue(Constants.dashboardFragment.isResumed());
        assertTrue(Constants.dashboardFragmentOpen);
        View card = card();
        assertEquals("Бозор", ((TextView) card.findViewById(R.id.address_value)).getText().toString());
        // A summa of 15000 is shown followed by " сўм", and order_time is reformatted as
        // hour:minute followed by day.month.year.
        assertEquals("15000 сўм", ((TextView) card.findViewById(R.id.summa_value)).getText().toString());
        assertEquals("09:30 15.12.2026", ((TextView) card.findViewById(R.id.time_value)).getText().toString());

        // Uses user id 1 directly, so waiting for two items only succeeds if the signed-in user
        // got id 1.
        Constants.getInterfaceService().insertOrder(1, "901234567", "Мактаб", 1, 1, 1, 39.95, 68.4).execute();
        Constants.dashboardFragment.refreshOrders();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Leaving the tab pauses the fragment, and onPause clears dashboardFragmentOpen.
        MainActivity.navController.navigate(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Constants.dashboardFragmentOpen);
    }

    @Test
    public void eachStatusGivesItsColourAndActions() {
        // Expected backgrounds for statuses 0 to 4; statuses 2 and 4 share one colour. In the
        // table, status 0 offers only cancel, 1 offers phone, map and cancel, 2 offers phone and
        // map, 3 offers only delete, and 4 offers delete and phone.
        int[] colours = {0xFFFFFFFF, 0xFFFFF176, 0xFF00B8D4, 0xFFFF8A80, 0xFF00B8D4};
        // delete, phone, map, cancel
        boolean[][] enabled = {{false, false, false, true}, {false, true, true, true}, {false, true, true, false},
                {true, false, false, false}, {true, true, false, false}};
        ArrayList<OrderDB> orders = new ArrayList<>();
        for (int status = 0; status < 5; status++) {
            // Each order has only its status set, so every other field stays at its default.
            OrderDB order = new OrderDB();
            order.setStatus(status);
            orders.add(order);
        }
        // Used only as the adapter's and the list's context. No user is stored, so it finishes in
        // onCreate.
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(host, orders);
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        for (int status = 0; status < 5; status++) {
            View card = card(adapter, parent, status);
            assertEquals(colours[status], ((ColorDrawable) card.findViewById(R.id.card_view).getBackground()).getColor());
            int[] actions = {R.id.delete_layout, R.id.phone_layout, R.id.map_layout, R.id.cancel_layout};
            for (int i = 0; i < 4; i++)
                assertEquals("status " + status + " action " + i, enabled[status][i], card.findViewById(actions[i]).isEnabled());
        }
    }

    @Test
    public void cancelThenDeleteChangeTheServerAndTheList() throws Exception {
        final JsonObject order = placeOrderAndOpenTheTab();
        card().findViewById(R.id.cancel_layout).performClick();
        // Cancelling moves the server's order to status 3. The reloaded card then offers delete
        // instead of cancel, matching row 3 of the status table.
        confirm();
        waitFor(() -> order.get("status").getAsInt() == 3);
        waitFor(() -> !card().findViewById(R.id.cancel_layout).isEnabled());
        assertTrue(card().findViewById(R.id.delete_layout).isEnabled());

        // Deleting removes the order from the server, and the reload leaves the list empty.
        card().findViewById(R.id.delete_layout).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void anErrorStatusKeepsTheOrderAndSaysServerError() throws Exception {
        final JsonObject order = placeOrderAndOpenTheTab();
        // A base URL under down/ makes the requests fail, so cancel is expected to leave the order
        // at status 0 and still cancellable.
        API.BASE_URL = server.url() + "down/";
        card().findViewById(R.id.cancel_layout).performClick();
        confirm();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(context.getString(R.string.serverError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.get("status").getAsInt());
        assertTrue(card().findViewById(R.id.cancel_layout).isEnabled());

        API.BASE_URL = server.url();
        // Status 3 is set on the server directly to make delete available. The URL is switched to
        // the failing path again only for the delete click.
        order.addProperty("status", 3);
        Constants.dashboardFragment.refreshOrders();
        waitFor(() -> card().findViewById(R.id.delete_layout).isEnabled());
        API.BASE_URL = server.url() + "down/";
        card().findViewById(R.id.delete_layout).performClick();
        confirm();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(context.getString(R.string.serverError), ShadowToast.getTextOfLatestToast());
        // After the failed delete, both the list and the server still hold the one order.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, server.orders.size());
    }

    @Test
    public void phoneDialsTheDriverAndMapOpensTheDriversMap() throws Exception {
        JsonObject order = placeOrderAndOpenTheTab();
        // Status 1 with a driver phone and a car, so the card shows the car and enables phone and
        // map.
        order.addProperty("status", 1);
        order.addProperty("driver_phone", "998901112233");
        order.addProperty("car", "Nexia 3");
        Constants.dashboardFragment.refreshOrders();
        waitFor(() -> "Nexia 3".equals(((TextView) card().findViewById(R.id.car_value)).getText().toString()));

        card().findViewById(R.id.phone_layout).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The dial intent carries driver_phone as a tel: URI and only opens the dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:998901112233", dial.getDataString());

        card().findViewById(R.id.map_layout).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // Opening the map records this order's id as the followed order and passes the pickup
        // coordinates to MapActivity.
        assertEquals(order.get("id").getAsInt(), Constants.activeOrderId);
        assertEquals(39.95, map.getDoubleExtra("latitude", 0), 0);
        // Building MapActivity from the captured intent checks that it registers itself and shows
        // the car from the rusum extra.
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(mapActivity, Constants.mapActivity);
        assertEquals("Nexia 3", ((TextView) mapActivity.findViewById(R.id.car_text)).getText().toString());
    }
}
