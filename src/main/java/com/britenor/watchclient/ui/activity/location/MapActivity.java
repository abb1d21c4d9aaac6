/*
 * Shows a single event's position on an AMap map. onCreate configures the map, wires the
 * listeners, then reads a serialized message bean from the intent, parses its JSON content and
 * summary strings for coordinates and address, and drops one flat marker there. The zoom buttons
 * and gesture zoom share currentMapZoom: the camera listener records the level after each gesture,
 * and the buttons step it by one inside minMapZoom..maxMapZoom. The lifecycle overrides forward
 * each callback to the map view so it can create, save and release its state.
 */
package com.britenor.watchclient.ui.activity.location;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.bean.MessageCenterDetialContent;
import com.britenor.watchclient.bean.MessageCenterDetialSummary;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.widgets.MyTitle;

public class MapActivity extends BaseActivity {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.mapView)
    TextureMapView mapView;

    private AMap aMap;// 地图控制器对象
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private LatLng latLng;
    private String longitude = "";
    private String latitude = "";
    private String address = "";
    MessageCenterDetial.DataBean messageBean;

    /**
     * Bounds applied to the map in onCreate and checked again by the +/- buttons, so the buttons
     * never push currentMapZoom outside 3..19.
     */
    private int maxMapZoom = 19;
    private int minMapZoom = 3;

    /**
     * Whole-number zoom the buttons step from; it starts at 16 to match the initial zoomTo(16) and
     * is overwritten after every finished camera move.
     */
    private int currentMapZoom = 16;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        myTitle.setLeftImageVisible();
        myTitle.setTitle("事件位置");
        mapView = (TextureMapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        // 初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        }
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//标准地图模式
        aMap.showIndoorMap(true);//显示室内地图
        aMap.setMaxZoomLevel(maxMapZoom);//设置最大显示级别
        aMap.setMinZoomLevel(minMapZoom);//设置最小显示级别
        //隐藏地图自带的缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);//显示比例尺

        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // setListeners dereferences aMap and myTitle, so it must run after ButterKnife binding and
        // after the map controller exists.
        setListeners();
        // The bean arrives under the key clickMessageBean; when it is absent the map keeps its
        // default view with no marker.
        messageBean = (MessageCenterDetial.DataBean) getIntent().getSerializableExtra("clickMessageBean");
        if (messageBean != null) {
            String content = messageBean.getContent();
            String summary = messageBean.getSummary();
            // content and summary are themselves JSON strings: the coordinates come from content
            // and the address text from summary.
            MessageCenterDetialContent messageCenterDetialContent = JSON.parseObject(content, MessageCenterDetialContent.class);
            MessageCenterDetialSummary messageCenterDetialSummary = JSON.parseObject(summary, MessageCenterDetialSummary.class);

            longitude = messageCenterDetialContent.getLongitude();
            latitude = messageCenterDetialContent.getLatitude();
            address = messageCenterDetialSummary.getAddress();
            // Removes any earlier overlays so only this event's marker is shown.
            aMap.clear();

            // Both coordinates are strings parsed as doubles, and LatLng takes latitude first, so
            // latitude "22.5" with longitude "113.9" gives LatLng(22.5, 113.9); a non-numeric
            // string throws NumberFormatException here.
            latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.snippet(address);
            markerOption.title("地址:");
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.location_equipment_marker)));
            // 将Marker设置为贴地显示，可以双指下拉地图查看效果
            markerOption.setFlat(true);//设置marker平贴地图效果
            aMap.addMarker(markerOption);
            // Centres on the marker without changing the zoom level set earlier.
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        }
    }


    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {

            }
        });

        // 记录手势缩放后的地图级别
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The cast truncates fractional zoom, so a pinch ending at 16.7 records 16, and
                // the next + press then zooms to 17.
                currentMapZoom = (int) cameraPosition.zoom;

            }
        });

    }


    @OnClick({R.id.btn_increase, R.id.btn_decrease})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_increase:
                if (currentMapZoom < maxMapZoom) {
                    // Pre-increment keeps the stored level and the camera equal; at 19 the guard
                    // makes the press do nothing.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(++currentMapZoom));
                }

                break;
            case R.id.btn_decrease:
                if (currentMapZoom > minMapZoom) {
                    // Pre-decrement mirrors the increase case; at 3 the press does nothing.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(--currentMapZoom));
                }
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // The map view is paused before the activity's own pause, the reverse of the order used in
        // onResume.
        mapView.onPause();

        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // The map view is destroyed before the activity's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
