/*
 * Gson body of a delete request, holding only its status.
 */
package uz.mysoft.zamintaxiclient.api;

public class DeleteOrder {
    private String status;

    public String getStatus() {
        return status;
    }
}
