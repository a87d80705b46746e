// Stand-in for play-services-location's LocationSettingsRequest, used because the fused location
// service is a device service not present under Robolectric; only the members the project calls.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        /**
         * The request is dropped; build() gives an empty one.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
