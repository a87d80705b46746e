/*
 * Read-only after Gson fills it. Position, speed and orientation arrive as numbers, while battery
 * and the event texts stay strings. breaking and acceleration are ints that read 0 when their key
 * is absent, so a missing value cannot be told from a real zero.
 */
package velrenix.data.models;

/**
 * One live update of a followed vehicle (Gson). battery is text such as "75%" or "N/A".
 */
public class LocationUpdates {
    private double lat;
    private double lon;
    private int speed;
    private int orientation;
    private int breaking;
    private int acceleration;
    private String battery;
    private String event;
    private String date;
    private String time;
    private String location;

    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public int getSpeed() { return speed; }
    public int getOrientation() { return orientation; }
    public int getBreaking() { return breaking; }
    public int getAcceleration() { return acceleration; }
    public String getBattery() { return battery; }
    public String getEvent() { return event; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getLocation() { return location; }
}
