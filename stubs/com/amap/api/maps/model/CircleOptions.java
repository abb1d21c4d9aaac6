/* Plain stand-in for AMap's CircleOptions (the native map cannot run here): what a new Circle starts with. */
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor = 0xFF000000;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    /** Circles are drawn without an outline. */
    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
