// Stand-in for Google Maps' PatternItem (play-services-maps), used because the real Maps SDK does
// not render under Robolectric; a type only.
package com.google.android.gms.maps.model;

/**
 * Holds no type or length, unlike the real PatternItem.
 */
public class PatternItem {
}
