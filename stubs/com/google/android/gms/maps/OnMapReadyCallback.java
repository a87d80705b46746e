// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), used because the real Maps
// SDK does not render under Robolectric.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
