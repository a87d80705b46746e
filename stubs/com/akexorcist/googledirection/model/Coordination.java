// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public class Coordination {

    private double lat;
    private double lng;

    /**
     * Always (0, 0): nothing here sets lat or lng.
     */
    public LatLng getCoordination() {
        return new LatLng(lat, lng);
    }
}
