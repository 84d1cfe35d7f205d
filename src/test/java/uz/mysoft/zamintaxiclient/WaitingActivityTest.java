/*
 * Checks WaitingActivity, opened with a phone and a four-figure code as extras. A code that does
 * not match is refused. The matching code signs in: it stores the user id and phone in the
 * expressData preferences, sends the push token to the server and moves on to MainActivity. The
 * resend link asks for confirmation first and returns to RegisterActivity only when the user
 * confirms.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WaitingActivityTest extends AppTest {
    private WaitingActivity open() {
        // The expected code, 4821, comes only from this extra, so the tests decide which typed
        // code counts as right.
        Intent intent = new Intent(context, WaitingActivity.class).putExtra("phone", "901234567").putExtra("code", "4821");
        return Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneSignsIn() throws Exception {
        final WaitingActivity activity = open();
        EditText code = activity.findViewById(R.id.codeText);
        // Four figures complete the field, which reacts at once. 4822 differs from 4821 in its
        // last figure, so it is refused with a toast and userId stays at the default 0.
        code.setText("4822");
        assertEquals("Код хато киритилди", ShadowToast.getTextOfLatestToast());
        final SharedPreferences prefs = activity.getSharedPreferences("expressData", 0);
        assertEquals(0, prefs.getInt("userId", 0));

        code.setText("4821");
        // Sign-in goes through the server, so the test waits until a non-zero userId appears. 0 is
        // what getInt gives for an absent key.
        waitFor(() -> prefs.getInt("userId", 0) != 0);
        assertEquals("901234567", prefs.getString("phone", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token the server holds for the new id must be this process's FirebaseInstanceId
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens.get(prefs.getInt("userId", 0)));
    }

    @Test
    public void resendAsksThenReturnsToRegister() {
        WaitingActivity activity = open();
        activity.findViewById(R.id.resendText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must start nothing. getNext also consumes any recorded start, so the later
        // check sees only what the positive button triggers.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.resendText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted to the main looper, so a start posted there rather than made
        // directly is still recorded before the check.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
