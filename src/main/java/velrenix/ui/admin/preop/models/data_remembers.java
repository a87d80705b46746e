/*
 * Plain mutable holder for one record: rem_id, a type and a value_type, an object_id, a
 * description, a date and a nullable sync flag, with no logic beyond getters and setters.
 */
package velrenix.ui.admin.preop.models;

public class data_remembers {
    private int rem_id;
    private String type;
    private int object_id;
    private String desc;
    private String date;
    /**
     * Boxed, so it can be null as well as true or false; unboxing a null value throws.
     */
    private Boolean syncstatus;
    private String value_type;

    public int getRem_id() {
        return rem_id;
    }

    public void setRem_id(int rem_id) {
        this.rem_id = rem_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(Boolean syncstatus) {
        this.syncstatus = syncstatus;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }
}
