// Stand-in for the Baidu map SDK's map controller: keeps what is set on it (nothing is drawn).
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MapStatus mapStatus = new MapStatus.Builder().build();
    InfoWindow infoWindow;
    OnMarkerClickListener onMarkerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    /** Applied at once: there is no renderer to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = new MapStatus.Builder()
                .target(update.target)
                .zoom(update.zoom != null ? update.zoom : mapStatus.zoom)
                .build();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }
}
