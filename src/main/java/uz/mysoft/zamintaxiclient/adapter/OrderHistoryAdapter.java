/*
 * Shows the rider's taxi orders as cards in a RecyclerView and lets the rider act on each one.
 * Every card shows the address, car, sum, distance and formatted time, and the order's integer
 * status sets the card colour and which of the four action areas (delete, cancel, map, phone)
 * respond. Phone opens the dialer with the driver's number, and map stores the order id in
 * Constants and opens MapActivity. Delete and cancel first ask for confirmation, then call
 * deleteOrder or cancelOrder. Each of these checks the network, shows a blocking spinner and sends
 * a Retrofit request. On a "success" reply it edits the shared list in place and rebinds every
 * row.
 */
package uz.mysoft.zamintaxiclient.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.MapActivity;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.api.CancelOrder;
import uz.mysoft.zamintaxiclient.api.DeleteOrder;
import uz.mysoft.zamintaxiclient.api.OrderDB;
import uz.mysoft.zamintaxiclient.util.Constants;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {

    /**
     * Typed as Activity, not Context, because the methods below need runOnUiThread, startActivity
     * and dialogs that are attached to a window.
     */
    Activity context;

    /**
     * A new dialog is created on each deleteOrder or cancelOrder call. The callbacks dismiss
     * whichever instance this field holds when they run.
     */
    ProgressDialog progressDialog;

    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, not a copy. deleteOrder removes entries from it
     * and cancelOrder changes an entry's status, so the caller's list sees both changes.
     */
    private ArrayList<OrderDB> orderDBS;

    public OrderHistoryAdapter(Activity context, ArrayList<OrderDB> orderDBS) {
        inflater = LayoutInflater.from(context);
        this.orderDBS = orderDBS;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to its parent itself.
        View view = inflater.inflate(R.layout.orders_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are recycled, so every text, colour, enabled state and listener is set again on
        // each bind to overwrite what the previous order left behind.
        holder.addressText.setText(orderDBS.get(position).getAddress());
        holder.carText.setText(orderDBS.get(position).getCar());
        // The sum and distance get fixed suffixes appended; for example, a sum of 15000 is shown
        // as "15000 сўм".
        holder.summaValue.setText(orderDBS.get(position).getSumma() + " сўм");
        holder.distanceValue.setText(orderDBS.get(position).getDistance() + " км");
        // Converts the order time from the "yyyy-MM-dd HH:mm:ss" form into "HH:mm dd.MM.yyyy" for
        // display. If parsing fails, the raw value is shown, so a recycled card drops the old time.
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        // Both formats are created per bind, and each is used only inside this call.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = serverFormat.parse(orderDBS.get(position).getOrder_time());
            holder.timeText.setText(displayFormat.format(date));
        } catch (Exception e) {
            holder.timeText.setText(orderDBS.get(position).getOrder_time());
        }
        // The order status decides the card colour and which actions are available
        switch (orderDBS.get(position).getStatus()) {
            case 0:
                holder.cardView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.deleteLayout.setEnabled(false);
                holder.deleteLayout.setClickable(false);
                holder.cancelLayout.setClickable(true);
                holder.cancelLayout.setEnabled(true);
                holder.mapLayout.setClickable(false);
                holder.mapLayout.setEnabled(false);
                holder.phoneLayout.setClickable(false);
                holder.phoneLayout.setEnabled(false);
                break;
            case 1:
                holder.cardView.setBackgroundColor(Color.parseColor("#FFF176"));
                holder.deleteLayout.setEnabled(false);
                holder.deleteLayout.setClickable(false);
                holder.cancelLayout.setClickable(true);
                holder.cancelLayout.setEnabled(true);
                holder.mapLayout.setClickable(true);
                holder.mapLayout.setEnabled(true);
                holder.phoneLayout.setClickable(true);
                holder.phoneLayout.setEnabled(true);
                break;
            case 2:
                holder.cardView.setBackgroundColor(Color.parseColor("#00B8D4"));
                holder.deleteLayout.setEnabled(false);
                holder.deleteLayout.setClickable(false);
                holder.cancelLayout.setClickable(false);
                holder.cancelLayout.setEnabled(false);
                holder.mapLayout.setClickable(true);
                holder.mapLayout.setEnabled(true);
                holder.phoneLayout.setClickable(true);
                holder.phoneLayout.setEnabled(true);
                break;
            // Status 3 is the value cancelOrder writes after a successful cancel. After the
            // rebind, a cancelled order turns red and can only be deleted.
            case 3:
                holder.cardView.setBackgroundColor(Color.parseColor("#FF8A80"));
                holder.deleteLayout.setEnabled(true);
                holder.deleteLayout.setClickable(true);
                holder.cancelLayout.setClickable(false);
                holder.cancelLayout.setEnabled(false);
                holder.mapLayout.setClickable(false);
                holder.mapLayout.setEnabled(false);
                holder.phoneLayout.setClickable(false);
                holder.phoneLayout.setEnabled(false);
                break;
            // Status 4 has the same colour as status 2 but the opposite availability: delete is on
            // and map is off, while phone stays available.
            case 4:
                holder.cardView.setBackgroundColor(Color.parseColor("#00B8D4"));
                holder.cancelLayout.setClickable(false);
                holder.cancelLayout.setEnabled(false);
                holder.deleteLayout.setEnabled(true);
                holder.deleteLayout.setClickable(true);
                holder.mapLayout.setClickable(false);
                holder.mapLayout.setEnabled(false);
                holder.phoneLayout.setClickable(true);
                holder.phoneLayout.setEnabled(true);
                break;
        }
        // The listeners capture the bind-time position. deleteOrder and cancelOrder call
        // notifyDataSetChanged, which rebinds every row, so the captured indices are renewed after
        // the list changes.
        holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in. The
                // number is not called until the user confirms in the dialer.
                intent.setData(Uri.parse("tel:" + orderDBS.get(position).getDriver_phone()));
                context.startActivity(intent);
            }
        });
        holder.mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapActivity.class);
                // The order id goes into the shared static Constants field, not into the intent
                // extras, before MapActivity starts.
                Constants.activeOrderId=orderDBS.get(position).getId();
                Log.d("mana_bu:",""+orderDBS.get(position).getId());
                intent.putExtra("latitude", orderDBS.get(position).getLatitude());
                intent.putExtra("longitude", orderDBS.get(position).getLongitude());
                // The "rusum" extra carries the order's car value.
                intent.putExtra("rusum", orderDBS.get(position).getCar());
                context.startActivity(intent);
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog; only the positive button starts the delete request.
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                alert.setMessage(Constants.getTranslate(context, "sureDelete"));
                alert.setPositiveButton(Constants.getTranslate(context, "yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The id and the position are both read here, at click time, and the
                        // position is later used to remove the row.
                        deleteOrder(orderDBS.get(position).getId(), position);
                    }
                });
                alert.setNegativeButton(Constants.getTranslate(context, "no"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        });
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation flow as delete, but the positive button calls cancelOrder,
                // which looks up the id itself.
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                alert.setMessage(Constants.getTranslate(context, "sureCancel"));
                alert.setPositiveButton(Constants.getTranslate(context, "yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelOrder(position);
                    }
                });
                alert.setNegativeButton(Constants.getTranslate(context, "no"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it drops as soon as deleteOrder
        // removes an entry.
        return orderDBS.size();
    }

    /**
     * Looks up each child view once per inflated card, so binding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView addressText, timeText, carText, summaValue, distanceValue;
        LinearLayout deleteLayout, phoneLayout, mapLayout, cancelLayout;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            addressText = view.findViewById(R.id.address_value);
            timeText = view.findViewById(R.id.time_value);
            carText = view.findViewById(R.id.car_value);
            summaValue = view.findViewById(R.id.summa_value);
            distanceValue = view.findViewById(R.id.distance_value);
            deleteLayout = view.findViewById(R.id.delete_layout);
            phoneLayout = view.findViewById(R.id.phone_layout);
            mapLayout = view.findViewById(R.id.map_layout);
            cancelLayout = view.findViewById(R.id.cancel_layout);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * When offline, only the checkInternet toast is shown and no request is made. When online, a
     * non-cancelable spinner blocks input until one of the callbacks dismisses it. The request
     * runs asynchronously through Retrofit's enqueue.
     */
    public void deleteOrder(int orderId, int position) {
        if (Constants.isNetworkConnected(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(Constants.getTranslate(context, "waitPlease"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            final Call<DeleteOrder> deleteCall = Constants.getInterfaceService().deleteOrder(orderId);
            deleteCall.enqueue(new Callback<DeleteOrder>() {
                @Override
                public void onResponse(Call<DeleteOrder> call, Response<DeleteOrder> response) {
                    try {
                        // Any exception from dismissing is ignored, so the result handling below
                        // still runs.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Only the status string "success" counts as deleted. Any other status, or an
                    // HTTP error with no body, shows the server error toast.
                    if (response.body() != null && response.body().getStatus().equals("success")) {
                        // The row is removed at the index that was bound when delete was clicked.
                        // notifyDataSetChanged then rebinds every card, so the later rows get
                        // their shifted positions.
                        orderDBS.remove(position);
                        notifyDataSetChanged();
                        // runOnUiThread runs the Runnable at once when already on the UI thread
                        // and otherwise posts it there.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, Constants.getTranslate(context, "deleted"), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, Constants.getTranslate(context, "serverError"), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<DeleteOrder> call, Throwable throwable) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, Constants.getTranslate(context, "serverError"), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } else {
            // Offline branch: no spinner is shown and the list is left unchanged.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, Constants.getTranslate(context, "checkInternet"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Follows the same steps as deleteOrder, but on success it keeps the entry and marks it
     * cancelled instead of removing it.
     */
    public void cancelOrder(int position) {
        if (Constants.isNetworkConnected(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(Constants.getTranslate(context, "waitPlease"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The order id is read from the list at request time, using the position bound when
            // cancel was clicked.
            final Call<CancelOrder> cancelCall = Constants.getInterfaceService().cancelOrder(orderDBS.get(position).getId());
            cancelCall.enqueue(new Callback<CancelOrder>() {
                @Override
                public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (response.body() != null && response.body().getStatus().equals("success")) {
                        // Status 3 makes the switch in onBindViewHolder paint the card red and
                        // leave only delete enabled once the rows are rebound.
                        orderDBS.get(position).setStatus(3);
                        notifyDataSetChanged();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, Constants.getTranslate(context, "cancelled"), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, Constants.getTranslate(context, "serverError"), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<CancelOrder> call, Throwable throwable) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, Constants.getTranslate(context, "serverError"), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, Constants.getTranslate(context, "checkInternet"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
