/*
 * Gson body of a user sign-up. AppTest saves its user_id under userId in the preferences.
 */
package uz.mysoft.zamintaxiclient.api;

public class InsertUser {
    private String status;
    private int user_id;

    public String getStatus() {
        return status;
    }

    public int getUser_id() {
        return user_id;
    }
}
