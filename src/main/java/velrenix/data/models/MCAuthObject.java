/*
 * Read-only after Gson parsing. status is kept as text, so comparisons must use strings such as
 * "1", not ints.
 */
package velrenix.data.models;

/**
 * One MC authorization request (Gson). status is "0" pending, "1" accepted, "2" declined.
 */
public class MCAuthObject {
    private int id;
    private String nameDevice;
    private String deviceOld;
    private String deviceNew;
    private String status;

    public int getId() { return id; }
    public String getNameDevice() { return nameDevice; }
    public String getDeviceOld() { return deviceOld; }
    public String getDeviceNew() { return deviceNew; }
    public String getStatus() { return status; }
}
