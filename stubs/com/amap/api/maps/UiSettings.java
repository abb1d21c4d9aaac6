/* Plain stand-in for AMap's UiSettings (the native map cannot run here): keeps which controls are on. */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true, scaleControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControls;
    }
}
