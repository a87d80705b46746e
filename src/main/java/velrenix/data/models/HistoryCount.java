/*
 * total stays text, as in the JSON; getTotalCount returns it unparsed, so callers convert it
 * themselves.
 */
package velrenix.data.models;

import java.util.List;

/**
 * History answer {"total": N, "data": [records]} (Gson).
 */
public class HistoryCount {
    private String total;
    private List<HistoryObject> data;

    public String getTotalCount() { return total; }
    public List<HistoryObject> getData() { return data; }
}
