/*
 * Gson body of the region request. MainActivity.getRegion stores its regions only when the status
 * is "success".
 */
package uz.mysoft.zamintaxiclient.api;

import java.util.ArrayList;

import uz.mysoft.zamintaxiclient.model.Region;

public class GetRegion {
    private String status;
    private ArrayList<Region> regions;

    public String getStatus() {
        return status;
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }
}
