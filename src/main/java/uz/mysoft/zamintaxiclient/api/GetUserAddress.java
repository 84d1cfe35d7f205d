/*
 * Gson body holding a status and the list of UserAddress entries read from the userAddresses key.
 */
package uz.mysoft.zamintaxiclient.api;

import java.util.ArrayList;

public class GetUserAddress {
    private String status;
    private ArrayList<UserAddress> userAddresses;

    public String getStatus() {
        return status;
    }

    public ArrayList<UserAddress> getUserAddresses() {
        return userAddresses;
    }
}
