/*
 * Backs a ListView with a list of UserAddress objects, showing each entry's getManzil text in one
 * TextView per row and reusing rows the ListView hands back.
 */
package uz.mysoft.zamintaxiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.api.UserAddress;

public class RecentListAdapter extends BaseAdapter {

    ArrayList<UserAddress> userAddresses;

    /**
     * Must be an Activity, because getView casts it to one to get a layout inflater; any other
     * Context type throws ClassCastException there.
     */
    Context context;

    public RecentListAdapter(Context context, ArrayList<UserAddress> userAddresses) {
        this.context = context;
        this.userAddresses = userAddresses;
    }

    @Override
    public int getCount() {
        return userAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return userAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView has no recycled view to offer; otherwise the old
        // row is reused and only its text is replaced.
        if(convertView==null){
            convertView=((Activity)context).getLayoutInflater().inflate(R.layout.recent_list_item, null);
        }

        // The TextView is looked up again on every call, because no holder is kept on the row.
        TextView textView = convertView.findViewById(R.id.userAddress);

        textView.setText(userAddresses.get(position).getManzil());

        return convertView;
    }
}
