/*
 * Test screen that shows a map, follows the device location and then animates to a fixed
 * coordinate. onCreate lets BaseActivity run initView, which binds mapView, before initMap uses
 * it. initMap adjusts the map view, enables the my-location layer and starts a location client.
 * The client's listener feeds each fix into the map. The client and the latest fix are held in
 * public static fields. onDestroy stops the client and releases the map before the base class
 * unregisters from EventBus.
 */
package com.xz.rrx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.xz.rrx.R;
import com.xz.rrx.utils.Utils;

public class MapActivity extends BaseActivity {
    MapView mapView;
    private BaiduMap bdMap = null;
    /**
     * Because the client is static, it outlives this instance, and each onCreate replaces it with
     * a new one.
     */
    public static LocationClient bdClient;
    public static BDLocation cntLocation;
    private Marker mMarkerA;
    private InfoWindow mInfoWindow;
    /**
     * Cleared after the first fix, so the camera moves only once; later fixes just update the
     * location data.
     */
    private boolean isFirstLoc = true;
    private int routeId;
    private Boolean isLineUp = false;
    private LocationListener locationListener;

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textTitle.setText("地图测试");
        mapView=(MapView)findViewById(R.id.bd_mapView);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it calls initView, which assigns mapView, and without it
        // initMap would dereference null.
        super.onCreate(savedInstanceState);
        initMap();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()){

        }
    }

    private void initMap() {
        handlMap(mapView);
        bdMap = mapView.getMap();
        bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        bdMap.setMyLocationEnabled(true);
        bdClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        // The listener is registered and the options are applied before start, so the first
        // request already uses the 5-second interval and the address settings.
        bdClient.registerLocationListener(locationListener);
        initLocationOption(bdClient);
        bdClient.start();
        // 添加图标点击事件
        bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

    }


    /**
     * 将地图移动到固定位置
     */
    private void localCommunity() {

        // The target point is fixed. The zoom is four levels below the map's maximum, so a maximum
        // of 21 would give 17.
        LatLng llA = new LatLng(31.172495,121.541442);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(llA)
                .zoom(bdMap.getMaxZoomLevel()-4)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        bdMap.animateMapStatus(mMapStatusUpdate);


    }
    // 在标注点上显示InfoWindow
    private void initMarkerPop(Marker marker, String mTitle) {
        // 新建一个按钮，用来在InfoWindow上显示
        Button button = new Button(getApplicationContext());
        // 在按钮上设置一个唯一标识的ID
        button.setId(marker.getZIndex());
        button.setTextColor(getResources().getColor(R.color.text_color_33));
        button.setTextSize(12);
        // 设置按钮的padding
        button.setPadding(0, 0, 0, 0);
        // 设置InfoWindow上显示的文本内容
        button.setText(" " + mTitle + " ");
        // 设置点击InfoWindow上Button时的监听者
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // InfoWindow的位置
        LatLng ll = marker.getPosition();

        // 创建InfoWindow
        mInfoWindow = new InfoWindow(button, ll, -98);

        // 显示InfoWindow，显示在全局的指定Marker上
        bdMap.showInfoWindow(mInfoWindow);
    }


    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix only shows a toast, and the map keeps its previous location data.
            if (bdLocation == null) {
                Toast.makeText(getApplicationContext(),
                        "定位失败",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                cntLocation = bdLocation;
                // Accuracy, latitude and longitude come from the fix. The direction is always 100,
                // whatever the device heading.
                MyLocationData locData = new MyLocationData.Builder()
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .accuracy(cntLocation.getRadius()).direction(100)
                        .latitude(cntLocation.getLatitude())
                        .longitude(cntLocation.getLongitude()).build();
                bdMap.setMyLocationData(locData);

                // On the first fix the map animates to the user's position. localCommunity then
                // immediately starts a second animation to the fixed point.
                if (isFirstLoc) {
                    // 用户定位中心点
                    isFirstLoc = false;
                    LatLng cnt = new LatLng(cntLocation.getLatitude(),
                            cntLocation.getLongitude());
                    MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(cnt);
                    bdMap.animateMapStatus(m);
                    localCommunity();
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Updates stop and the listener is unregistered before the map view is destroyed, so a
        // late fix does not reach a torn-down map. super.onDestroy runs last and unregisters from
        // EventBus.
        bdClient.stop();
        bdClient.unRegisterLocationListener(locationListener);
        bdMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
