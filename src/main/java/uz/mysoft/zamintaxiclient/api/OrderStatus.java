/*
 * Response wrapper that Gson fills from the jurnal array; the list stays null, not empty, when
 * that key is absent.
 */
package uz.mysoft.zamintaxiclient.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderStatus {
    @SerializedName("jurnal")
    private ArrayList<OrderDB> orderDBS;

    public ArrayList<OrderDB> getOrderDBS() {
        return orderDBS;
    }

    public void setOrderDBS(ArrayList<OrderDB> orderDBS) {
        this.orderDBS = orderDBS;
    }
}
