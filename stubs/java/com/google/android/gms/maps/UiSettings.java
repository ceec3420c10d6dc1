// Stands in for Google Maps' com.google.android.gms.maps.UiSettings: the stand-in draws no buttons or
// toolbar and always lets a drag pan the map.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
