/*
 * Gson body holding a status, which callers compare with "success".
 */
package uz.mysoft.zamintaxiclient.api;

public class InsertStatus {
    private String status;

    public String getStatus() {
        return status;
    }
}
