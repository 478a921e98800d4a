// Plain stand-in for Google's Maps SDK, which is not served here and needs Play services on a device.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing. Presses on its plain view reach the listeners as on the real map: a long press or
 * a tap gives the point under the touch (no touch: the camera target); a tap on a marker goes to
 * the marker click listener, else opens the adapter's info window, whose click is reported.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // Like the real map's first camera: the whole world at zoom 2 around 0,0.
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private FrameLayout view;
    private boolean ready, loaded, indoor = true, myLocation, traffic;
    private int mapType = MAP_TYPE_NORMAL, padLeft, padTop, padRight, padBottom;
    private MapStyleOptions style;
    private float touchX = Float.NaN, touchY;
    private View infoWindow;
    private Marker infoMarker;
    private InfoWindowAdapter adapter;
    private OnCameraIdleListener cameraIdle;
    private OnCameraMoveListener cameraMove;
    private OnMapClickListener mapClick;
    private OnMapLongClickListener mapLongClick;
    private OnMarkerClickListener markerClick;
    private OnInfoWindowClickListener infoWindowClick;

    GoogleMap() {}

    /** The map is ready once this view is laid out with a size, as the real one. */
    View createView(Context context) {
        ready = false;
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFFECE8E0);
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (!ready && r > l && b > t) {
                ready = true;
                main.post(this::deliver);
            }
        });
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = e.getX();
                touchY = e.getY();
            }
            return false;
        });
        view.setOnClickListener(v -> tap());
        view.setOnLongClickListener(v -> {
            LatLng point = at(touch());
            if (mapLongClick != null) mapLongClick.onMapLongClick(point);
            return true;
        });
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (ready) main.post(this::deliver);
    }

    private void deliver() {
        List<OnMapReadyCallback> now = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : now) callback.onMapReady(this);
        // Once loaded, the real map reports its camera idle.
        if (!loaded && !now.isEmpty()) {
            loaded = true;
            report(false);
        }
    }

    /** Camera changes are reported on the main looper, as the real map does on its next frame. */
    private void report(boolean moved) {
        main.post(() -> {
            if (moved && cameraMove != null) cameraMove.onCameraMove();
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        });
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        report(true);
    }

    public CameraPosition getCameraPosition() { return camera; }

    /** Works out the visible area from the camera and the view's size; tilt is ignored. */
    public Projection getProjection() {
        LatLng sw = at(offset(0, view.getHeight())), ne = at(offset(view.getWidth(), 0));
        return new Projection(new VisibleRegion(new LatLngBounds(sw, ne)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            if (m == infoMarker) hideInfoWindow();
        });
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }
    public void setIndoorEnabled(boolean enabled) { indoor = enabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocation = enabled; }
    public boolean isMyLocationEnabled() { return myLocation; }
    public void setTrafficEnabled(boolean enabled) { traffic = enabled; }
    public boolean isTrafficEnabled() { return traffic; }
    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setMapStyle(MapStyleOptions style) { this.style = style; }
    // Not in the real API: lets checks see the style.
    public MapStyleOptions getMapStyle() { return style; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.adapter = adapter; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdle = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMove = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClick = listener; }
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClick = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClick = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClick = listener; }

    private void tap() {
        float[] d = touch();
        double s = scale(), r = 24 * view.getResources().getDisplayMetrics().density;
        double[] t = world(camera.target);
        // The topmost marker whose pin (drawn above its point) is under the touch.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            double[] p = world(m.getPosition());
            double dx = (p[0] - t[0]) * s - d[0], dy = (p[1] - t[1]) * s - d[1];
            if (Math.abs(dx) < r && dy > -r && dy < 2 * r) {
                if (markerClick == null || !markerClick.onMarkerClick(m)) showInfoWindow(m);
                return;
            }
        }
        hideInfoWindow();
        if (mapClick != null) mapClick.onMapClick(at(d));
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (adapter == null) return;
        View window = adapter.getInfoWindow(marker);
        if (window == null) window = adapter.getInfoContents(marker);
        if (window == null) return;
        window.setOnClickListener(v -> {
            if (infoWindowClick != null) infoWindowClick.onInfoWindowClick(marker);
        });
        view.addView(window, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        infoWindow = window;
        infoMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoMarker = null;
    }

    /** The last touch as an offset from the camera target (none: the target), used once. */
    private float[] touch() {
        float[] d = Float.isNaN(touchX) ? new float[2] : offset(touchX, touchY);
        touchX = Float.NaN;
        return d;
    }

    /** Offset of a view pixel from the camera target, at the centre of the padded area. */
    private float[] offset(float x, float y) {
        return new float[] {x - (padLeft + view.getWidth() - padRight) / 2f, y - (padTop + view.getHeight() - padBottom) / 2f};
    }

    // Web Mercator with 256 dp tiles: the world is scale() px wide, points are fractions of it.
    private double scale() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private static double[] world(LatLng p) {
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
        return new double[] {(p.longitude + 180) / 360, 0.5 - y / (2 * Math.PI)};
    }

    private LatLng at(float[] d) {
        double s = scale(), y = world(camera.target)[1] + d[1] / s;
        double lat = d[1] == 0 ? camera.target.latitude : Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, camera.target.longitude + d[0] / s * 360);
    }
}
