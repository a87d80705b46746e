// Stand-in for the googledirection library (com.akexorcist), used because it is not served; only
// the members the project calls (by RouteDirectionCallback, which nothing instantiates).
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
