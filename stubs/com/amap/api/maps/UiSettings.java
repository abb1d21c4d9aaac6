/* Plain stand-in for AMap's UiSettings (the native map cannot run here): there are no on-map controls to switch. */
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
