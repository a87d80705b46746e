/*
 * Gson fills the fields straight from the alarm JSON. There are no setters, so an instance is
 * read-only after parsing, and absent keys stay null or 0.
 */
package velrenix.data.models;

/**
 * One alarm record (Gson). mail and sound are 0 or 1.
 */
public class Alerts {
    private String event;
    private String date;
    private String time;
    private String location;
    private String speed;
    private int mail;
    private int sound;

    public String getEvent() { return event; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getLocation() { return location; }
    public String getSpeed() { return speed; }
    public int getMail() { return mail; }
    public int getSound() { return sound; }
}
