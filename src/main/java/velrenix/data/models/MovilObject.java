/*
 * Read-only after Gson parsing. Because the field names are the JSON keys, renaming a field breaks
 * parsing silently: Gson leaves it null or 0 and raises no error.
 */
package velrenix.data.models;

/**
 * One vehicle of the list answer (Gson; field names are the JSON keys).
 */
public class MovilObject {
    private String movil;
    private String model;
    private String photo;
    private String event;
    private String location;
    private String date;
    private String time;
    private int speed;
    private double lat;
    private double lon;

    public String getMovil() { return movil; }
    public String getModel() { return model; }
    public String getPhoto() { return photo; }
    public String getEvent() { return event; }
    public String getLocation() { return location; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public int getSpeed() { return speed; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
}
