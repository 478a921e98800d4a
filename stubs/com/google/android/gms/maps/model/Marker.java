// Plain stand-in for Google's Maps SDK, which is not served here and needs Play services on a device.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A marker the map keeps until remove() hands it back to the map's remover. */
public final class Marker {
    private final Consumer<Marker> remover;
    private LatLng position;
    private Object tag;

    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        position = options.position;
        this.remover = remover;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void remove() { remover.accept(this); }
}
