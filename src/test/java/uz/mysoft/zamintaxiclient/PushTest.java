/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived. It checks the
 * resulting notifications, stored messages, order reloads and driver marker moves. The data keys
 * decide the outcome: news opens the messages tab, while text and xabar open the orders tab. xabar
 * also saves a Message. latitude and longitude with an orderId move the driver, but only for the
 * followed order.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uz.mysoft.zamintaxiclient.fcm.MyFirebaseMessagingService;
import uz.mysoft.zamintaxiclient.model.Message;
import uz.mysoft.zamintaxiclient.util.Constants;

public class PushTest extends AppTest {
    private MyFirebaseMessagingService service;

    @Before
    public void startService() {
        // Registers empty media info for every data source, since ShadowMediaPlayer needs info for
        // any source it is asked to play.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Needs an even number of arguments, read as key, value, key, value; for example, push("a",
     * "1") gives {a=1}.
     */
    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data, null));
    }

    /** The text of the newest notification, checking that a tap on it opens MainActivity's tab. */
    private String notification(int start) {
        List<Notification> all = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Takes the last posted notification, so each test reads the one its own push just made.
        Notification notification = all.get(all.size() - 1);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(start, tap.getIntExtra("start", 0));
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void newsIsNotified() {
        push("news", "Янги тариф");
        assertEquals("Янги тариф", notification(1));
    }

    @Test
    public void anOrderPushIsNotifiedAndReloadsTheOpenOrdersTab() throws Exception {
        int userId = signIn("901234567");
        Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("start", 2)).setup();
        final RecyclerView list = Constants.mainActivity.findViewById(R.id.orders_list);
        // Waits for the first, empty load, so the later reload can be recognised by its count of
        // 1.
        waitFor(() -> list.getAdapter() != null);
        Constants.getInterfaceService().insertOrder(userId, "901234567", "Бозор", 1, 1, 1, 39.95, 68.4).execute();
        // A text push both notifies and, while the orders tab is open, triggers a reload that now
        // sees the inserted order.
        push("text", "Ҳайдовчи йўлда", "time", "5");
        assertEquals("Ҳайдовчи йўлда", notification(2));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aMessageIsSavedAndNotified() {
        push("xabar", "Хуш келибсиз", "title", "Zamin");
        // xabar opens the orders tab, start 2, just as text does.
        assertEquals("Хуш келибсиз", notification(2));
        List<Message> messages = Message.listAll(Message.class);
        assertEquals(1, messages.size());
        assertEquals("Хуш келибсиз", messages.get(0).getText());
    }

    @Test
    public void theFollowedOrdersDriverIsPlacedThenMoved() {
        // Only pushes carrying this orderId move the driver, so the push with 8 below is ignored.
        Constants.activeOrderId = 7;
        Intent intent = new Intent(context, MapActivity.class).putExtra("latitude", 39.95).putExtra("longitude", 68.4);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Idling lets onMapReady run before any driver location arrives, since placing the driver
        // adds a marker to googleMap.
        shadowOf(Looper.getMainLooper()).idle();
        push("latitude", "39.96", "longitude", "68.41", "orderId", "8");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(map.driverInitialized);

        // The first matching location places the marker directly, without animation.
        push("latitude", "39.96", "longitude", "68.41", "orderId", "7");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.driverInitialized);
        assertEquals(39.96, map.driverMarker.getPosition().latitude, 1e-9);

        push("latitude", "39.97", "longitude", "68.42", "orderId", "7");
        // The second location animates over 1000 ms. Idling for 2 s lets the animation end exactly
        // at the new point and clear animating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(39.97, map.driverMarker.getPosition().latitude, 1e-9);
        assertEquals(68.42, map.driverMarker.getPosition().longitude, 1e-9);
        assertFalse(MapActivity.animating);
    }
}
