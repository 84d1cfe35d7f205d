/*
 * Plain holder for one order record as returned inside OrderStatus's jurnal list. It has no
 * @SerializedName annotations, so each field name must equal its JSON key, and renaming a field
 * silently stops it from being filled. Getters and setters only read and write the fields, with no
 * validation or conversion. A key missing from the response leaves an int or double field at 0 and
 * a String field null. That means a real 0 cannot be told apart from an absent value.
 */
package uz.mysoft.zamintaxiclient.api;

public class OrderDB {
    /**
     * Order identifier; 0 if the response omitted it.
     */
    private int id;
    private String driver_phone;
    private String car;
    private int car_id;
    private int conditioner;
    private int tarif_id;
    /**
     * Kept as the raw server string; nothing here parses it into a date.
     */
    private String order_time;
    private String address;
    /**
     * An integer amount, while distance below is a double, so fractional values are kept only for
     * distance.
     */
    private int summa;
    private double distance;
    private int road_time;
    private int zagrad;
    private int yuk;
    private int gift;
    private int yuklanish;
    /**
     * Raw status code as an int; its meanings are defined by the server, not checked here.
     */
    private int status;
    private int min_time;
    private int game_status;
    private int game_try;
    /**
     * Kept as a string, unlike the int game_status and game_try fields.
     */
    private String game_order;
    /**
     * vaqt1, vaqt2 and clicked are stored as strings exactly as received.
     */
    private String vaqt1;
    private String vaqt2;
    private String clicked;
    /**
     * Coordinates default to 0.0 when absent, which is a valid point, so callers cannot detect a
     * missing location from the value alone.
     */
    private double latitude;
    private double longitude;

    /**
     * A no-argument constructor lets Gson create the object before setting fields by reflection.
     */
    public OrderDB() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMin_time() {
        return min_time;
    }

    public void setMin_time(int min_time) {
        this.min_time = min_time;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public int getConditioner() {
        return conditioner;
    }

    public void setConditioner(int conditioner) {
        this.conditioner = conditioner;
    }

    public int getTarif_id() {
        return tarif_id;
    }

    public void setTarif_id(int tarif_id) {
        this.tarif_id = tarif_id;
    }

    public int getSumma() {
        return summa;
    }

    public void setSumma(int summa) {
        this.summa = summa;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getRoad_time() {
        return road_time;
    }

    public void setRoad_time(int road_time) {
        this.road_time = road_time;
    }

    public int getZagrad() {
        return zagrad;
    }

    public void setZagrad(int zagrad) {
        this.zagrad = zagrad;
    }

    public int getYuk() {
        return yuk;
    }

    public void setYuk(int yuk) {
        this.yuk = yuk;
    }

    public int getYuklanish() {
        return yuklanish;
    }

    public void setYuklanish(int yuklanish) {
        this.yuklanish = yuklanish;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGame_status() {
        return game_status;
    }

    public void setGame_status(int game_status) {
        this.game_status = game_status;
    }

    public String getGame_order() {
        return game_order;
    }

    public void setGame_order(String game_order) {
        this.game_order = game_order;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getGame_try() {
        return game_try;
    }

    public void setGame_try(int game_try) {
        this.game_try = game_try;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getVaqt1() {
        return vaqt1;
    }

    public void setVaqt1(String vaqt1) {
        this.vaqt1 = vaqt1;
    }

    public String getVaqt2() {
        return vaqt2;
    }

    public void setVaqt2(String vaqt2) {
        this.vaqt2 = vaqt2;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }
}
