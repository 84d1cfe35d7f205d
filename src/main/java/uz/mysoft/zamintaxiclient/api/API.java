/*
 * Holds the mutable static server base address, including its trailing slash.
 */
package uz.mysoft.zamintaxiclient.api;

public class API {
    public static String BASE_URL = "http://203.0.113.10:81/";
}
