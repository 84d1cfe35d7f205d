/*
 * Gson body of a cancel request, holding only its status.
 */
package uz.mysoft.zamintaxiclient.api;

public class CancelOrder {
    private String status;

    public String getStatus() {
        return status;
    }
}
