// Stand-in for Google Maps' StreetViewPanoramaView (play-services-maps), used because the real
// Maps SDK does not render under Robolectric; the project only uses it as a field type.
package com.google.android.gms.maps;

public class StreetViewPanoramaView {
}
