/*
 * Label and count pair for a counter display; total defaults to 0 and label to null until set.
 */
package velrenix.ui.admin.preop.models;

public class view_counters {
    private String label;
    private int total;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
