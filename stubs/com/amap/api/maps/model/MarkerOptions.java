/* Plain stand-in for AMap's MarkerOptions (the native map cannot run here): what a new Marker starts with. */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Animated icon frames; the stand-in shows the first. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        icon = icons == null || icons.isEmpty() ? null : icons.get(0);
        return this;
    }

    /** Markers here are neither dragged nor tilted. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }
}
