// Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback (play-services-maps), used because
// the real Maps SDK does not render under Robolectric. The project implements it but never
// registers it.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
