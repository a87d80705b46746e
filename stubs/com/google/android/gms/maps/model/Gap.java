// Stand-in for Google Maps' Gap pattern item (play-services-maps), used because the real Maps SDK
// does not render under Robolectric.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
