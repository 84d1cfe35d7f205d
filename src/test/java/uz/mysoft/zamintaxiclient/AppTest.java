/*
 * Base for the Robolectric tests. Before each test it starts an ApiServer on port 0 and sets
 * API.BASE_URL to that server's url; after each test it stops the server. waitFor drives the main
 * looper, where Retrofit callbacks are posted. signIn registers a phone synchronously and saves
 * the returned id where MainActivity and the fragments read it.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ApiServer;
import uz.mysoft.zamintaxiclient.api.API;
import uz.mysoft.zamintaxiclient.util.Constants;

/** Starts the server stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        server = new ApiServer(0);
        API.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Five-second limit. The 10 ms sleep gives the server's thread time to answer between
        // looper passes.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Signs the phone up on the server, as WaitingActivity does, and stores the user. */
    protected int signIn(String phone) throws Exception {
        // execute() runs synchronously on the test thread, so no looper pass is needed here.
        // commit() writes the preferences before any activity reads them.
        int userId = Constants.getInterfaceService().insertUser(phone, "token").execute().body().getUser_id();
        context.getSharedPreferences("expressData", Context.MODE_PRIVATE).edit()
                .putInt("userId", userId).putString("phone", phone).commit();
        return userId;
    }
}
