// Stand-in for play-services-location's LocationResult, used because the fused location service
// is a device service not present under Robolectric; only the members the project calls.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location lastLocation;

    LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
