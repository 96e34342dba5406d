package com.belrofen.flap.notify;

/**
 * A local notification: its id, the title and body shown, and when it fires
 * (atTime, in seconds since the epoch).
 */
public class FLAPNotification {

    private int id;
    private String title;
    private String body;
    /**
     * Seconds, not milliseconds; FLAPNotificationsManager multiplies by 1000 for AlarmManager.
     */
    private long atTime;

    public FLAPNotification(int id, String title, String body, String tickerText, long atTime) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.atTime = atTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Package-private: only FLAPNotificationsManager assigns ids.
     */
    void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getAtTime() {
        return atTime;
    }
}
