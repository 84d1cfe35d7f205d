/*
 * Drives RegisterActivity under Robolectric. A full phone number typed into the masked field is
 * sent, and WaitingActivity is started with the phone and the code the server received. A number
 * that is too short is refused with a toast, never reaches the server and starts nothing. Both
 * tests rely on server, waitFor and the setup inherited from AppTest.
 */
package uz.mysoft.zamintaxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {
    @Test
    public void sendsThePhoneAndOpensWaitingWithTheCode() throws Exception {
        final RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        EditText phone = activity.findViewById(R.id.phoneEditText);
        phone.setText("901234567");
        // The mask reformats the nine digits as soon as they are set, so the field shows them
        // grouped with brackets and dashes. The extra checked later still carries the bare digits.
        assertEquals("(90) 123-45-67", phone.getText().toString());
        activity.findViewById(R.id.verifyButton).performClick();
        // The send finishes later than the click, so the test polls until an activity start is
        // recorded. peek leaves that start queued, so the next line can read it again.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("901234567", intent.getStringExtra("phone"));
        // The extra must equal the code the server got for this phone, which proves the activity
        // hands on the same code it sent. The next assertion fixes its length at four.
        assertEquals(server.sentCodes.get("901234567"), intent.getStringExtra("code"));
        assertEquals(4, intent.getStringExtra("code").length());
    }

    @Test
    public void aShortPhoneIsNotSent() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("90123");
        activity.findViewById(R.id.verifyButton).performClick();
        // A fixed pause followed by draining the main looper gives any request and its posted
        // toast time to land. Without it, the empty sentCodes check could pass only because it ran
        // too early.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Телефон номерни тўлиқ киритинг", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sentCodes.isEmpty());
        // Unlike peek, getNext also removes the entry, and null here means no activity was started
        // at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
