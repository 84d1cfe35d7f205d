/*
 * Shows the user's orders in a RecyclerView. They are reloaded from the server each time the view
 * is created, and whenever other code calls refreshOrders through Constants.dashboardFragment.
 * Each answer replaces the adapter as a whole. dashboardFragmentOpen is true only between onResume
 * and onPause, so other code can tell whether a reload would be visible.
 */
package uz.mysoft.zamintaxiclient.ui.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.adapter.OrderHistoryAdapter;
import uz.mysoft.zamintaxiclient.R;
import uz.mysoft.zamintaxiclient.api.OrderStatus;
import uz.mysoft.zamintaxiclient.util.Constants;

public class DashboardFragment extends Fragment {
    private RecyclerView ordersList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ordersList = root.findViewById(R.id.orders_list);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Registered before the first load so that outside callers can trigger refreshOrders.
        // Nothing here clears the reference.
        Constants.dashboardFragment = this;
        refreshOrders();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.dashboardFragmentOpen = true;
    }

    @Override
    public void onPause() {
        Constants.dashboardFragmentOpen = false;
        super.onPause();
    }

    public void refreshOrders() {
        if (!Constants.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), Constants.getTranslate(getActivity(), "checkInternet"), Toast.LENGTH_LONG).show();
            return;
        }
        // Falls back to 0 when no user is stored. MainActivity only builds its tabs once a
        // non-zero id exists.
        int userId = getActivity().getSharedPreferences("expressData", Context.MODE_PRIVATE).getInt("userId", 0);
        Call<OrderStatus> call = Constants.getInterfaceService().orderStatus(userId);
        call.enqueue(new Callback<OrderStatus>() {
            @Override
            public void onResponse(Call<OrderStatus> call, Response<OrderStatus> response) {
                OrderStatus orderStatus = response.body();
                // getActivity() is null once the fragment is detached, so a late answer is
                // dropped. A null body or null list also leaves the previous adapter in place.
                if (getActivity() != null && orderStatus != null && orderStatus.getOrderDBS() != null)
                    ordersList.setAdapter(new OrderHistoryAdapter(getActivity(), orderStatus.getOrderDBS()));
            }

            @Override
            public void onFailure(Call<OrderStatus> call, Throwable t) {
                Log.d("xatolik:", t.getMessage());
            }
        });
    }
}
