/* Plain stand-in for AMap's Circle (the native map cannot run here): a filled circle of a radius in metres. */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final View mapView;
    private LatLng center;
    private double radius;
    private int fillColor;

    public Circle(CircleOptions options, List<Circle> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        mapView.invalidate();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        mapView.invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        mapView.invalidate();
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
