/*
 * Holds one tariff's integer pricing values as Gson parses them inside GetInfo. Any field the JSON
 * omits reads as 0, and nothing here combines the values into a fare.
 */
package uz.mysoft.zamintaxiclient.model;

public class Tariff {
    private int minimal;
    private int min_km;
    private int per_km;
    private int time_summa;
    private int conditioner;

    public int getMinimal() {
        return minimal;
    }

    public int getMin_km() {
        return min_km;
    }

    public int getPer_km() {
        return per_km;
    }

    public int getTime_summa() {
        return time_summa;
    }

    public int getConditioner() {
        return conditioner;
    }
}
