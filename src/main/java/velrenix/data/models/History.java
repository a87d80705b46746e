/*
 * An immutable value whose constructor stores each of its eleven arguments unchanged; only getters
 * follow. The coordinates are kept as doubles, so a caller can place the record on a map without
 * parsing anything.
 */
package velrenix.data.models;

/**
 * One history or alarm record, built by HistoryTabActivity from the JSON record.
 */
public class History {
    private String movil;
    private String date;
    private String time;
    private String event;
    private String speed;
    private String location;
    private double lat;
    private double lon;
    private int mail;
    private int sound;
    private int orientation;

    public History(String movil, String date, String time, String event, String speed, String location,
                   double lat, double lon, int mail, int sound, int orientation) {
        this.movil = movil;
        this.date = date;
        this.time = time;
        this.event = event;
        this.speed = speed;
        this.location = location;
        this.lat = lat;
        this.lon = lon;
        this.mail = mail;
        this.sound = sound;
        this.orientation = orientation;
    }

    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getEvent() { return event; }
    public String getSpeed() { return speed; }
    public String getLocation() { return location; }
    public double getLat() { return lat; }
    /**
     * Named getLng, but returns the lon field.
     */
    public double getLng() { return lon; }
    public int getMail() { return mail; }
    public int getSound() { return sound; }
    public int getOrientation() { return orientation; }
}
