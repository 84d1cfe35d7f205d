/*
 * Region row, filled by Gson from the server and stored through SugarRecord. Its region_id comes
 * from the server and is separate from SugarRecord's own row id.
 */
package uz.mysoft.zamintaxiclient.model;

import com.orm.SugarRecord;

public class Region extends SugarRecord {
    private int region_id;
    private String name;
    private String polygon;

    public int getRegion_id() {
        return region_id;
    }

    public String getName() {
        return name;
    }

    public String getPolygon() {
        return polygon;
    }
}
