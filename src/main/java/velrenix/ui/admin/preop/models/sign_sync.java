/*
 * Records that an operation was signed, with a date string and a flag for whether the record has
 * been synced.
 */
package velrenix.ui.admin.preop.models;

public class sign_sync {
    private int ope_id;
    private String date;
    private Boolean syncstatus;

    /**
     * A new record starts unsynced, and its date stays null until setDate is called.
     */
    public sign_sync(int ope_id)
    {
        this.ope_id = ope_id;
        syncstatus = false;
    }

    public void setSyncstatus(Boolean syncstatus) {
        this.syncstatus = syncstatus;
    }

    public Boolean getSyncstatus() {
        return syncstatus;
    }

    public int getOpe_id() {
        return ope_id;
    }

    public void setOpe_id(int ope_id) {
        this.ope_id = ope_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
