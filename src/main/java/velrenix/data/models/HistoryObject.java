/*
 * Read-only after Gson parsing. Every field, speed included, is a String, so no number conversion
 * happens here, and absent keys stay null.
 */
package velrenix.data.models;

/**
 * One record of HistoryCount.data (Gson).
 */
public class HistoryObject {
    private String event;
    private String date;
    private String time;
    private String location;
    private String speed;

    public String getEvent() { return event; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getLocation() { return location; }
    public String getSpeed() { return speed; }
}
