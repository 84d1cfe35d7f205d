/*
 * SugarRecord row for one received message, with its text and time. PushTest shows a pushed xabar
 * saved here, and NotificationsFragment lists all rows.
 */
package uz.mysoft.zamintaxiclient.model;

import com.orm.SugarRecord;

public class Message extends SugarRecord {
    private String text;
    private String time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
