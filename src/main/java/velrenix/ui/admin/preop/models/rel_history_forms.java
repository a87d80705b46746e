/*
 * Flat row for a history list that combines an operation's ids, the car and driver names shown
 * beside them, its date and start and end times, and three counts of checked fields. Every value
 * is set after construction through setters; nothing here computes or checks them, so the counts
 * and names are whatever the code that fills the row put in.
 */
package velrenix.ui.admin.preop.models;

/**
 * One row of the history list; ope_status is null while the form is in progress.
 */
public class rel_history_forms {
    private int ope_id;
    private int car_id;
    private int driver_id;
    private String car_name;
    private String driver_name;
    private String ope_date;
    private String start_time;
    private String end_time;
    /**
     * The three counters are ints that default to 0, so a row whose counts were never set reads as
     * zero checked fields rather than as unknown.
     */
    private int fields_ok;
    private int fields_trouble;
    private int fields_not;
    /**
     * Boxed so it can carry null; unbox only after a null check, or an in-progress row throws
     * NullPointerException.
     */
    private Boolean ope_status;

    public int getOpe_id() {
        return ope_id;
    }

    public void setOpe_id(int ope_id) {
        this.ope_id = ope_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getOpe_date() {
        return ope_date;
    }

    public void setOpe_date(String ope_date) {
        this.ope_date = ope_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getFields_ok() {
        return fields_ok;
    }

    public void setFields_ok(int fields_ok) {
        this.fields_ok = fields_ok;
    }

    public int getFields_trouble() {
        return fields_trouble;
    }

    public void setFields_trouble(int fields_trouble) {
        this.fields_trouble = fields_trouble;
    }

    public int getFields_not() {
        return fields_not;
    }

    public void setFields_not(int fields_not) {
        this.fields_not = fields_not;
    }

    public Boolean getOpe_status() {
        return ope_status;
    }

    public void setOpe_status(Boolean ope_status) {
        this.ope_status = ope_status;
    }
}
