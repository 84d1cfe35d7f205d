/*
 * Holds static state shared across the app: the screens that have registered themselves, the
 * tab-open flag, the active order id and the last location. It also has helpers for checking
 * connectivity, building the Retrofit service and looking up strings by name. The activity and
 * fragment references are set by those classes themselves, so they are null until a screen has
 * registered.
 */
package uz.mysoft.zamintaxiclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uz.mysoft.zamintaxiclient.MainActivity;
import uz.mysoft.zamintaxiclient.MapActivity;
import uz.mysoft.zamintaxiclient.api.API;
import uz.mysoft.zamintaxiclient.api.MyApiService;
import uz.mysoft.zamintaxiclient.ui.dashboard.DashboardFragment;

public class Constants {
    public static int whichActivity = 0;
    public static int activeOrderId = 0;
    public static MapActivity mapActivity;
    public static MainActivity mainActivity;
    public static DashboardFragment dashboardFragment;
    public static boolean dashboardFragmentOpen = false;
    public static boolean firstOpen = true;
    /**
     * Last position written by MainActivity's location listener. Both stay 0 until a fix arrives.
     */
    public static double latitude, longitude;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds a new Retrofit instance on every call, so a changed API.BASE_URL takes effect on the
     * next request. The tests switch the server address this way.
     */
    public static MyApiService getInterfaceService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // answers are handled on the main thread, as on a device
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(MyApiService.class);
    }

    /**
     * Looks up a string resource by its name; for example, "serverError" resolves to
     * R.string.serverError. A name with no matching resource gives id 0, and getString then
     * throws.
     */
    public static String getTranslate(Context context, String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
