/*
 * Wraps the platform's ellipsoid distance calculation in a static call that returns metres as a
 * double.
 */
package velrenix.util;

import android.location.Location;

public class DistanceHelper {

    /**
     * Distance in metres between two points.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
