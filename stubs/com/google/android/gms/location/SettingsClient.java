// Stand-in for play-services-location's SettingsClient, used because the fused location service is
// a device service not present under Robolectric. The settings are satisfied when the
// LocationManager has an enabled provider other than the passive one; otherwise the task fails.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && locationManager.isProviderEnabled(provider)) {
                return Tasks.forResult(new LocationSettingsResponse());
            }
        }
        // Fails with IllegalStateException, not the real client's ApiException, so a failure
        // listener never gets a ResolvableApiException.
        return Tasks.forException(new IllegalStateException("location is off"));
    }
}
