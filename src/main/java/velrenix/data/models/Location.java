/*
 * Gson fills the fields from the vehicle's JSON, and absent keys stay null or 0. images is a raw
 * List, so Gson fills it with its own map type for each JSON object, and callers must cast each
 * element before reading marker.
 */
package velrenix.data.models;

import java.util.List;

/**
 * Last position of one vehicle, from the same answer as MovilObject (Gson).
 * images holds maps with the key "marker" (an icon URL).
 */
public class Location {
    private List images;
    private double lat;
    private double lon;
    private int speed;
    private int orientation;
    private String event;
    private String date;
    private String time;
    private String location;

    public List getImages() { return images; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public int getSpeed() { return speed; }
    public int getOrientation() { return orientation; }
    public String getEvent() { return event; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getLocation() { return location; }
}
