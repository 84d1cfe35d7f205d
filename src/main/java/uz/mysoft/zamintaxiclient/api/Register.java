/*
 * Gson body of a register request, holding only its status.
 */
package uz.mysoft.zamintaxiclient.api;

public class Register {
    private String status;

    public String getStatus() {
        return status;
    }
}
