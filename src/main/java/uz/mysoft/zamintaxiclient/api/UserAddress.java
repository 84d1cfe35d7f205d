/*
 * One address as Gson reads it: manzil, hudud, the region_id it belongs to and its coordinates.
 * The numeric fields read as 0 when the JSON omits them.
 */
package uz.mysoft.zamintaxiclient.api;

public class UserAddress {
    private String manzil;
    private String hudud;
    private int region_id;
    private double latitude;
    private double longitude;

    public String getManzil() {
        return manzil;
    }

    public String getHudud() {
        return hudud;
    }

    public int getRegion_id() {
        return region_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
