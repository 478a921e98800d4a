// Plain stand-in for Google's Maps SDK, which is not served here and needs Play services on a device.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compass = true, myLocationButton = true;

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
}
