/*
 * Read-only after Gson parsing. The markers are plain strings, so an unassigned or groupless
 * device must be tested with equals on "NO_ASIG." or on the text "null"; nameGroup is then not a
 * Java null. idGroup is an int and reads 0 when absent.
 */
package velrenix.data.models;

/**
 * One MC device (Gson). idDevice is the IMEI, idDeviceSystem the platform id; movil is "NO_ASIG."
 * when unassigned and nameGroup is "null" without a group.
 */
public class MCDeviceObject {
    private int id;
    private boolean status;
    private String nameDevice;
    private String idDevice;
    private String idDeviceSystem;
    private String movil;
    private int idGroup;
    private String nameGroup;

    public int getId() { return id; }
    public boolean getStatus() { return status; }
    public String getNameDevice() { return nameDevice; }
    public String getIdDevice() { return idDevice; }
    public String getIdDeviceSystem() { return idDeviceSystem; }
    public String getMovil() { return movil; }
    public int getIdGroup() { return idGroup; }
    public String getNameGroup() { return nameGroup; }
}
