/*
 * Receives Firebase Cloud Messaging pushes and routes the data payload by key. A refresh key is
 * only logged. Latitude and longitude with orderId move the driver marker on the shared
 * MapActivity when the order matches the active one. The news, text/time and xabar/title keys each
 * play a ping, post a notification that opens MainActivity, and may refresh the dashboard. Shared
 * state comes through static fields in Constants and MapActivity. Notifications are built by
 * pendingListNotification.
 */
package uz.mysoft.zamintaxiclient.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import uz.mysoft.zamintaxiclient.MainActivity;
import uz.mysoft.zamintaxiclient.MapActivity;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.model.Message;
import uz.mysoft.zamintaxiclient.util.Constants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Each block below reads its keys inside its own try, so a missing or malformed key only
        // skips that block. One message can therefore trigger several actions.
        JSONObject json = new JSONObject(remoteMessage.getData());

        try {
            String message = json.getString("message");
            if(message.equals("refresh")) {
                // Only logs; a refresh message has no other effect here.
                if(Constants.whichActivity > 0) {
                    Log.d("refresh bo'ldi", message);
                }
            }
        } catch (Exception e) {
            Log.e("qandaydir xato", e.toString());
        }

        try {
            // FCM data values arrive as strings, and getDouble and getInt parse them. A missing or
            // non-numeric value throws and skips the marker update.
            final double latitude = json.getDouble("latitude");
            final double longitude = json.getDouble("longitude");
            int orderId = json.getInt("orderId");

            // Positions for any order other than Constants.activeOrderId are ignored.
            if (orderId == Constants.activeOrderId) {

                // Animate the existing driver marker, or place it first if not yet shown
                if (Constants.mapActivity.driverInitialized) {


                    // The provider name is left empty; only the coordinates are used.
                    final Location location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);


                    // onMessageReceived runs off the main thread, so marker changes are posted to
                    // the activity's UI thread.
                    Constants.mapActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constants.mapActivity.animateMarkerNew(location);
                            MapActivity.animating = true;
                        }
                    });

                } else {
                    Constants.mapActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constants.mapActivity.setDriverLocation(latitude, longitude);
                        }
                    });
                }

            }
        } catch (Exception e) {
            Log.d("shu_yerda_xato:",e.getMessage());
        }

        try {
            String news = json.getString("news");
            // An empty news string posts nothing.
            if(!news.isEmpty()) {

                Intent intent = new Intent(this, MainActivity.class);
                // The extra start=1 sets this apart from the text and xabar notifications, which
                // pass 2.
                intent.putExtra("start", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // All three blocks use request code 0 for the same activity. They therefore share
                // one PendingIntent, and FLAG_UPDATE_CURRENT makes the latest extras win. For
                // example, a news push followed by a text push leaves start=2 on both.
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = MyFirebaseMessagingService.pendingListNotification(getApplicationContext(), pending, news);

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // Every notification here uses id 1, so a new one replaces the previous one
                // instead of stacking.
                notificationManager.notify(1, builder.build());
                MediaPlayer mp = MediaPlayer.create(this, R.raw.ping);
                // The player releases itself when playback ends, so repeated pings do not keep
                // players alive.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception e) {
            Log.e("xato", e.toString());
        }

        try {
            String text = json.getString("text");
            String time = json.getString("time");
            // time is required to be non-empty but is not shown or stored.
            if(!text.isEmpty() && !time.isEmpty()) {
                MediaPlayer mp = MediaPlayer.create(this, R.raw.ping);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("start", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = MyFirebaseMessagingService.pendingListNotification(getApplicationContext(), pending, text);

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(1, builder.build());

                // This refresh runs only while the dashboard flag is set; the xabar block below
                // refreshes without that check.
                if(Constants.dashboardFragmentOpen){
                    try {
                        Constants.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(Constants.dashboardFragment != null)
                                    Constants.dashboardFragment.refreshOrders();
                            }
                        });
                    } catch (Exception e){
                        Log.d("xatolik:",e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("xato", e.toString());
        }

        try {
            String xabar = json.getString("xabar");
            String title = json.getString("title");
            // title is only checked for non-empty; the notification title stays fixed.
            if(!xabar.isEmpty() && !title.isEmpty()) {
                MediaPlayer mp = MediaPlayer.create(this, R.raw.ping);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                Message message = new Message();
                // The message is stamped with the device's local time in yyyy-MM-dd HH:mm:ss form
                // before it is saved.
                String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                message.setText(xabar);
                message.setTime(currentDateandTime);
                message.save();

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("start", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = MyFirebaseMessagingService.pendingListNotification(getApplicationContext(), pending, xabar);

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(1, builder.build());


                // A null Constants.mainActivity throws here and is caught, so the notification
                // above has already been posted.
                try {
                    Constants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(Constants.dashboardFragment != null)
                                Constants.dashboardFragment.refreshOrders();
                        }
                    });
                } catch (Exception e){
                    Log.d("xatolik:",e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("xato", e.toString());
        }
    }


    /**
     * Builds a high-priority notification with a fixed title and the given text. It opens
     * pendingIntent when tapped and is dismissed after the tap.
     */
    public static NotificationCompat.Builder pendingListNotification(Context context, PendingIntent pendingIntent, String content) {
        NotificationCompat.Builder builder;
        String name = context.getResources().getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, creating a channel whose id already exists does not change
            // its importance. Calling this on every notification is therefore harmless.
            NotificationChannel chan = new NotificationChannel("your_name", name, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(chan);

            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.zamin_logo_c)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLights(Color.RED, 300, 300)
                    .setChannelId("your_name")
                    .setContentTitle("Zamin Taxi");
        } else {
            // Before O there are no channels, so priority and defaults alone control how the
            // notification alerts.
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.zamin_logo_c)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLights(Color.RED, 300, 300)
                    .setContentTitle("Zamin Taxi");
        }
        builder.setContentIntent(pendingIntent);
        // DEFAULT_ALL requests the default sound, vibration and lights, in addition to the ping
        // the caller plays itself.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        return builder;
    }
}
