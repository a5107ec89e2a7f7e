package com.google.android.gms.maps;

/**
 * Stand-in for the map's UI settings: keeps whether the zoom controls are shown.
 */
public class UiSettings {
    public boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
