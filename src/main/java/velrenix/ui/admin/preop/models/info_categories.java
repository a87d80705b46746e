/*
 * Immutable category entry: an id, a sort position and a description, all set once by the
 * constructor and only read afterwards.
 */
package velrenix.ui.admin.preop.models;

public class info_categories {
    private int cat_id;
    private int order;
    private String desc;

    public info_categories(int cat_id, int order, String desc)
    {
        this.cat_id = cat_id;
        this.order = order;
        this.desc = desc;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getOrder() {
        return order;
    }

    public String getDesc() {
        return desc;
    }
}
