// Plain stand-in for Google's Maps SDK, which is not served here and needs Play services on a device.
package com.google.android.gms.maps.model;

/** Keeps the position; icon, alpha and flat only change how the real map draws. */
public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public MarkerOptions alpha(float alpha) { return this; }
    public MarkerOptions flat(boolean flat) { return this; }
}
