/*
 * Checks the notifications screen, opened through MainActivity's start extra. Stored Message rows
 * are listed with a date header only where the day changes. A typed comment is sent to the server,
 * after which the field is cleared and a toast confirms the send.
 */
package uz.mysoft.zamintaxiclient.ui.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import uz.mysoft.zamintaxiclient.AppTest;
import uz.mysoft.zamintaxiclient.MainActivity;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.model.Message;

public class NotificationsFragmentTest extends AppTest {
    private static void save(String text, String time) {
        // Saves a Message row locally, so the list fills without any server call.
        Message message = new Message();
        message.setText(text);
        message.setTime(time);
        message.save();
    }

    @Test
    public void listsMessagesUnderTheirDayAndSendsAComment() throws Exception {
        signIn("901234567");
        save("Биринчи", "2026-12-14 09:15:00");
        save("Иккинчи", "2026-12-14 18:40:00");
        save("Учинчи", "2026-12-15 08:05:00");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start", 1)).setup().get();
        ListView list = activity.findViewById(R.id.messages_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Only the first row of each day shows its date layout. The two messages of the 14th share
        // one header, and the 15th starts a new one.
        int[] header = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(header[i], row.findViewById(R.id.dateLayout).getVisibility());
        }
        View last = adapter.getView(2, null, list);
        assertEquals("2026-12-15", ((TextView) last.findViewById(R.id.date)).getText().toString());
        // The row splits the stored time into a date and an hours-and-minutes text, dropping the
        // seconds.
        assertEquals("08:05", ((TextView) last.findViewById(R.id.timeText)).getText().toString());

        final EditText comment = activity.findViewById(R.id.comment_text);
        comment.setText("Раҳмат");
        activity.findViewById(R.id.send_button).performClick();
        // The test treats the emptied field as the sign that the send finished before it checks
        // the server and the toast.
        waitFor(() -> comment.getText().length() == 0);
        assertEquals("Раҳмат", server.comments.get(0).get("message").getAsString());
        assertEquals("Хабарингиз жўнатилди", ShadowToast.getTextOfLatestToast());
    }
}
