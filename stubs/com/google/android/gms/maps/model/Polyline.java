// Stand-in for Google Maps' Polyline (play-services-maps), used because the real Maps SDK does not
// render under Robolectric. It keeps its points, width, colour and pattern; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private List<PatternItem> pattern;

    /**
     * The real Polyline comes from GoogleMap.addPolyline, and its width and colour can be changed
     * later.
     */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}
