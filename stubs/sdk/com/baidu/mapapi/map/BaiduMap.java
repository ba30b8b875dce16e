// Stand-in for the Baidu map SDK (no registry serves it; it needs native libraries): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps its overlays, centre, zoom and listeners; draws nothing. */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapClickListener clickListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The overlays added since the last clear(), in order (for tests). */
    public List<OverlayOptions> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    /** The centre (target) and zoom the map shows (for tests). */
    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** The point shown at (dx, dy) pixels from the view's centre: linear, 256 px span 360 degrees at zoom 0. */
    LatLng pointAt(float dx, float dy) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom));
        return new LatLng(status.target.latitude - dy * degreesPerPixel,
                status.target.longitude + dx * degreesPerPixel);
    }

    void tap(float dx, float dy) {
        if (clickListener != null) {
            clickListener.onMapClick(pointAt(dx, dy));
        }
    }
}
