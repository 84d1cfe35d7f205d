/*
 * Gson body of an info request: a status, a message and a list of Tariff rows. Any of these stays
 * null when the JSON lacks it.
 */
package uz.mysoft.zamintaxiclient.api;

import java.util.ArrayList;

import uz.mysoft.zamintaxiclient.model.Tariff;

public class GetInfo {
    private String status;
    private String message;
    private ArrayList<Tariff> tariffs;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Tariff> getTariffs() {
        return tariffs;
    }
}
