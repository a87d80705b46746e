/*
 * Holds one answer of a form: the operation and item it belongs to, its value, an optional
 * observation and timestamp, and a flag telling whether it has been synced. It is a plain mutable
 * record with a getter and a setter for each field.
 */
package velrenix.ui.admin.preop.models;

public class data_form {
    private int frm_id;
    private int ope_id;
    private int ite_id;
    private String frm_val;
    private String obs;
    private String timestamp;
    private Boolean syncstatus;

    /**
     * Every new answer starts unsynced; frm_id stays 0 and obs and timestamp stay null until their
     * setters run.
     */
    public data_form(int ope_id, int ite_id, String frm_val)
    {
        this.ope_id = ope_id;
        this.ite_id = ite_id;
        this.frm_val = frm_val;
        syncstatus = false;
    }

    public int getFrm_id() {
        return frm_id;
    }

    public void setFrm_id(int frm_id) {
        this.frm_id = frm_id;
    }

    public int getOpe_id() {
        return ope_id;
    }

    public void setOpe_id(int ope_id) {
        this.ope_id = ope_id;
    }

    public int getIte_id() {
        return ite_id;
    }

    public void setIte_id(int ite_id) {
        this.ite_id = ite_id;
    }

    public String getFrm_val() {
        return frm_val;
    }

    public void setFrm_val(String frm_val) {
        this.frm_val = frm_val;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(Boolean syncstatus) {
        this.syncstatus = syncstatus;
    }

}
