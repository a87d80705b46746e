/*
 * Plain holder for one inspection row: its id, date, start and end timestamps, car_id, dri_id and
 * a three-state sync flag, read and written only through getters and setters with no checks.
 */
package velrenix.ui.admin.preop.models;

/**
 * One inspection. syncstatus stays null while the form is in progress, 0 once closed and 1 once
 * the server acknowledged it.
 */
public class data_operation {
    private int ope_id;
    private String date;
    private String timestamp_start;
    private String timestamp_end;
    private int car_id;
    private int dri_id;
    /**
     * Boxed Boolean rather than boolean so that null can stand for the in-progress state; unboxing
     * it to boolean while it is null throws NullPointerException, so callers test for null first.
     */
    private Boolean syncstatus;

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

    public String getTimestamp_start() {
        return timestamp_start;
    }

    public void setTimestamp_start(String timestamp_start) {
        this.timestamp_start = timestamp_start;
    }

    public String getTimestamp_end() {
        return timestamp_end;
    }

    public void setTimestamp_end(String timestamp_end) {
        this.timestamp_end = timestamp_end;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getDri_id() {
        return dri_id;
    }

    public void setDri_id(int dri_id) {
        this.dri_id = dri_id;
    }

    public Boolean getSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(Boolean syncstatus) {
        this.syncstatus = syncstatus;
    }
}
