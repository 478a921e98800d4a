// Plain stand-in for Google's Maps SDK, which is not served here and needs Play services on a device.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Inclusive; bounds with southwest east of northeast cross the antimeridian. */
    public boolean contains(LatLng point) {
        double lng = point.longitude, w = southwest.longitude, e = northeast.longitude;
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && (w <= e ? lng >= w && lng <= e : lng >= w || lng <= e);
    }
}
