// Stand-in for Google Maps' Dot pattern item (play-services-maps), used because the real Maps SDK
// does not render under Robolectric.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
