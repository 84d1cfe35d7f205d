/*
 * Checks MainActivity's two launch paths. With no stored user it finishes and starts
 * RegisterActivity. With a user it registers itself, copies the last GPS fix, replaces the stored
 * regions from the server, and opens the tab chosen by the start extra.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import uz.mysoft.zamintaxiclient.model.Region;
import uz.mysoft.zamintaxiclient.util.Constants;

public class MainActivityTest extends AppTest {
    @Test
    public void withNoUserTheLauncherOpensRegister() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAUserItLoadsRegionsKeepsTheLocationAndOpensTheTabThatStartNames() throws Exception {
        signIn("901234567");
        // Granting the permission first lets getLocation read the last known fix without asking.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.95);
        location.setLongitude(68.4);
        shadowOf((LocationManager) context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // A row saved in advance. Reaching exactly two rows proves that getRegion deleted it
        // before saving the server's two regions.
        new Region().save();

        Intent intent = new Intent(context, MainActivity.class).putExtra("start", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertSame(activity, Constants.mainActivity);
        assertEquals(R.id.navigation_dashboard, MainActivity.navController.getCurrentDestination().getId());
        assertEquals(39.95, Constants.latitude, 0);
        assertEquals(68.4, Constants.longitude, 0);
        waitFor(() -> Region.count(Region.class) == 2);
        List<Region> regions = Region.listAll(Region.class);
        assertEquals("Зомин", regions.get(0).getName());
        assertEquals(2, regions.get(1).getRegion_id());

        // A second launch with start 1 replaces the static navController, so the assertion reads
        // the new activity's controller.
        intent = new Intent(context, MainActivity.class).putExtra("start", 1);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(R.id.navigation_notifications, MainActivity.navController.getCurrentDestination().getId());
    }
}
