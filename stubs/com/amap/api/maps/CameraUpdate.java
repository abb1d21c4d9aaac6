/* Plain stand-in for AMap's CameraUpdate (the native map cannot run here): a new target and/or zoom (NaN keeps the zoom). */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
