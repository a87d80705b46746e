// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection.model;

public class Bound {

    private Coordination northeast;
    private Coordination southwest;

    public Coordination getNortheastCoordination() {
        return northeast;
    }

    public Coordination getSouthwestCoordination() {
        return southwest;
    }
}
