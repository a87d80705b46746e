// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection.model;

import java.util.List;

public class Direction {

    private String status;
    private List<Route> routeList;

    /**
     * Nothing here sets status, so this is always false.
     */
    public boolean isOK() {
        return "OK".equals(status);
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
