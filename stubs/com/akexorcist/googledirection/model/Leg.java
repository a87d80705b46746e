// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Leg {

    private ArrayList<LatLng> directionPoint;

    /**
     * Always null: nothing here sets the points.
     */
    public ArrayList<LatLng> getDirectionPoint() {
        return directionPoint;
    }
}
