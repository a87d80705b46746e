/*
 * Read-only after Gson fills idGroup and nameGroup from the JSON keys.
 */
package velrenix.data.models;

/**
 * One MC group (Gson).
 */
public class GroupObject {
    private int idGroup;
    private String nameGroup;

    public int getIdGroup() { return idGroup; }
    public String getNameGroup() { return nameGroup; }
}
