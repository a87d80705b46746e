/*
 * The name is fixed at construction and only checked can change. Being Serializable, a list of
 * these can be put into an Intent or a Bundle as is.
 */
package velrenix.data.models;

import java.io.Serializable;

/**
 * One event name of the history filter and whether it is ticked.
 */
public class Filters implements Serializable {
    private String name;
    private boolean checked;

    public Filters(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() { return name; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
