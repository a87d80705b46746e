// Stand-in for play-services-location's LocationSettingsResponse, used because the fused location
// service is a device service not present under Robolectric; the project only receives it.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
