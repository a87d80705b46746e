// Stand-in for play-services-location's LocationRequest, used because the fused location service
// is a device service not present under Robolectric; only the members the project calls. The
// stand-in client does not throttle, so the values are not kept.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
