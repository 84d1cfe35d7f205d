/*
 * Supplies chat rows to a list view from a list of Message objects, inflating a new row for each
 * position. Each row shows the message text with web links made clickable, the part of the time
 * string before the first space as a date, and the five characters after it as the clock time. The
 * date header is hidden when that date equals the previous message's date.
 */
package uz.mysoft.zamintaxiclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.model.Message;

public class MessageListAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Held by reference, and getCount reads its size on every call, so changes to the list show
     * once the view is refreshed.
     */
    private List<Message> messages;

    public MessageListAdapter(Activity context,List<Message> messages){
        this.context=context;
        this.messages=messages;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call; the view argument passed in is not reused.
        View row = layoutInflater.inflate(R.layout.messages_list_item, null);
        TextView message = row.findViewById(R.id.messageText);
        TextView time = row.findViewById(R.id.timeText);
        LinearLayout dateLayout = row.findViewById(R.id.dateLayout);
        TextView date = row.findViewById(R.id.date);

        message.setText(messages.get(position).getText());
        message.setLinkTextColor(Color.BLUE);

        Linkify.addLinks(message, Linkify.WEB_URLS);

        String time_date = messages.get(position).getTime();
        String dateText = time_date.substring(0,time_date.indexOf(" "));
        String timeText;

        if(time_date.contains(" "))
            timeText = time_date.substring(time_date.indexOf(" ")+1,time_date.indexOf(" ")+6);
        else
            timeText = time_date;

        date.setText(dateText);
        time.setText(timeText);

        // show the date header only when the day changes from the previous message
        if(position>0){
            String date_old = messages.get(position-1).getTime();
            date_old = date_old.substring(0,date_old.indexOf(" "));
            if(date_old.equals(dateText)){
                dateLayout.setVisibility(View.GONE);
            }else
                dateLayout.setVisibility(View.VISIBLE);
        }
        return row;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
