// Stand-in for play-services-location's LocationServices, used because the fused location service
// is a device service not present under Robolectric. Its clients read android.location's
// LocationManager, so a run sets the machine's position there.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
