// Stand-in for Google Maps' MarkerOptions (play-services-maps), used because the real Maps SDK
// does not render under Robolectric; only the members the project calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    /**
     * flat, the anchor and visible are kept here but never copied to the Marker, unlike the real
     * map.
     */
    boolean flat;
    float anchorU = 0.5f, anchorV = 1.0f;
    String title, snippet;
    float rotation;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Visible unless set otherwise (the real default). */
    public boolean isVisible() {
        return visible;
    }

    public LatLng getPosition() {
        return position;
    }
}
