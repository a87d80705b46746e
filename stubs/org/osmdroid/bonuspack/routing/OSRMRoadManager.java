// Stand-in for osmbonuspack's OSRMRoadManager, used because osmbonuspack is not served; the project
// only constructs it (RouteInteractorImpl) and never asks it for a road.
package org.osmdroid.bonuspack.routing;

import android.content.Context;

public class OSRMRoadManager extends RoadManager {

    /**
     * Ignores its context argument.
     */
    public OSRMRoadManager(Context context) {
    }
}
