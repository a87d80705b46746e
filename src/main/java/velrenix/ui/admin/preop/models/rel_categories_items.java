/*
 * Pairs a list of info_categories with one info_items value, readable only through its two
 * getters.
 */
package velrenix.ui.admin.preop.models;

import java.util.List;

public class rel_categories_items {
    List<info_categories> categories;
    info_items items;

    public List<info_categories> getCategory() {
        return categories;
    }

    public info_items getItems() {
        return items;
    }
}
