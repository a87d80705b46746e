// Stand-in for play-services-location's LocationCallback, used because the fused location service
// is a device service not present under Robolectric; only the members the project calls.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
