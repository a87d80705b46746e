// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection.model;

import java.util.List;

public class Route {

    private Bound bound;
    private List<Leg> legList;

    /**
     * Always null, as is getLegList: nothing here sets them.
     */
    public Bound getBound() {
        return bound;
    }

    public List<Leg> getLegList() {
        return legList;
    }
}
