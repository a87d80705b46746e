// Stand-in for Google Maps' MapsInitializer (play-services-maps), used because the real Maps SDK
// does not render under Robolectric. There is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the real method's success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
