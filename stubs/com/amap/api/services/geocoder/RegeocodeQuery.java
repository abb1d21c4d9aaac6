/* Plain stand-in for AMap's RegeocodeQuery (the geocoding web service cannot be reached here): the point (radius and coordinate type do not change the stand-in's answer). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
