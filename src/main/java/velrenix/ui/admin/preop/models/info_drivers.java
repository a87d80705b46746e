/*
 * Immutable driver entry: dri_id, nid, code and name are fixed by the constructor and exposed
 * through getters only, with no validation, so null strings pass through unchanged.
 */
package velrenix.ui.admin.preop.models;

public class info_drivers {
    private int dri_id;
    private String nid;
    private String code;
    private String name;

    public info_drivers(int dri_id, String nid, String code, String name)
    {
        this.dri_id = dri_id;
        this.nid = nid;
        this.code = code;
        this.name = name;
    }

    public int getDri_id() {
        return dri_id;
    }

    public String getNid() {
        return nid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
