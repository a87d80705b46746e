/*
 * Immutable item entry holding ite_id, a cat_id like the one info_categories holds, a sort
 * position and a description, all fixed by the constructor and read only through getters.
 */
package velrenix.ui.admin.preop.models;

public class info_items {
    private int ite_id;
    private int cat_id;
    private int order;
    private String desc;

    public info_items(int ite_id, int cat_id, int order, String desc)
    {
        this.ite_id = ite_id;
        this.cat_id = cat_id;
        this.order = order;
        this.desc = desc;
    }

    public int getIte_id() {
        return ite_id;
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
