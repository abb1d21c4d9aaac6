/*
 * Shows a watch's location track for one chosen day on an AMap map. Tapping the title's right text
 * checks the date in tvStartTime and asks the presenter for that day's points from 00:01 to 23:59.
 * resultGetFootmakerSuccess then keeps only points dated that day and sorts them by time. It draws
 * one marker per point plus a polyline, and starts two asynchronous reverse-geocode lookups whose
 * listeners add the start and end markers. The left and right buttons move nowPointPosition
 * through the sorted list, redraw the markers to highlight the current one and refresh the notice
 * panel. The device's own location is cached in shared preferences.
 */
package com.britenor.watchclient.ui.activity.location;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.LocationInfo;
import com.britenor.watchclient.presenter.equipment.FootmakerPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.MyTimeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.fragment.IFootmarkView;
import com.britenor.watchclient.widgets.MyTitle;
import com.britenor.watchclient.widgets.optionpicker.TimePickerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Serves as the view for FootmakerPresenter and as the map's my-location listener, which
 * setListeners registers.
 */
public class FootmarkActivity extends BaseMvpActivity<IFootmarkView, FootmakerPresenter> implements IFootmarkView, AMap.OnMyLocationChangeListener {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife; every lifecycle
     * override below passes its call on to it.
     */
    private TextureMapView mapView;
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Alpha is 0 for both colors, so the my-location accuracy circle is drawn with no visible
     * outline or fill.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.view_notice)
    LinearLayout viewNotice;
    /**
     * Two separate geocoders let the start and end replies arrive in different listeners, so each
     * listener knows which marker it is building.
     */
    private GeocodeSearch geocoderSearchStart;
    private GeocodeSearch geocoderSearchEnd;
    private Marker markerStart;
    private Marker markerEnd;
    /**
     * The start-date picker is built once and reused; onDestroy and onKeyDown act only on this
     * field, not on the end-date picker.
     */
    TimePickerView pvTime;

    /**
     * Minute-precision pattern; both picker callbacks keep only the date part before the space.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Date-only strings from the pickers; each picker's callback compares its pick against the
     * other one.
     */
    private String selectStartTime;
    private String selectEndTime;
    /**
     * The zoom bounds are applied to the map in onCreate and also checked by the increase and
     * decrease buttons.
     */
    private int maxMapZoom = 19;
    private int minMapZoom = 3;
    /**
     * Updated by the camera listener after gestures, so the zoom buttons step from the map's real
     * level rather than the last button press.
     */
    private int currentMapZoom = 16;
    private String addressStart = "";
    private String addressEnd = "";
    /**
     * Holds one marker per entry of list at the same index; setNewIconMarker rebuilds it, and the
     * geocode failure paths use its first and last entries.
     */
    private List<Marker> markerList = new ArrayList<>();
    Polyline polyline;
    /**
     * Holds the displayed day's points, sorted earliest first after a successful result; its
     * indexes match markerList and nowPointPosition.
     */
    List<LocationInfo.DataBean> list = new ArrayList<>();
    /**
     * The first and last sorted points, set before the geocode requests so the asynchronous
     * listeners can place markers there.
     */
    LatLng startLatLng;
    LatLng endLatLng;
    LatLng my_LatLng;

    /**
     * Orders points by their "yyyy-MM-dd HH:mm:ss" time strings, earliest first; if either string
     * fails to parse, it returns 0 and the pair is treated as equal.
     */
    Comparator comparator = new Comparator<LocationInfo.DataBean>() {

        @Override
        public int compare(LocationInfo.DataBean lhs, LocationInfo.DataBean rhs) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int i=0;
            try {
                Date dateTime1 = dateFormat.parse(lhs.getTime());
                Date dateTime2 = dateFormat.parse(rhs.getTime());

                i =dateTime1.compareTo(dateTime2);
                // Overwrites the compareTo result with -1, 0 or 1 from the millisecond values; for
                // example, 10:00:05 against 10:00:00 gives 1.
                i=dateTime1.getTime() > dateTime2.getTime() ? 1:(dateTime1.getTime() < dateTime2.getTime()? -1:0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return i;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footmark);
        ButterKnife.bind(this);
        // Alpha 150 out of 255 makes the notice background about 59 percent opaque.
        viewNotice.getBackground().setAlpha(150);  //设置半透明
        mapView = (TextureMapView) findViewById(R.id.mapView);
        // Starts the map view's lifecycle with the saved state; the onResume, onPause,
        // onSaveInstanceState and onDestroy overrides continue it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        myTitle.setTitle("历史轨迹");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("确定");
        geocoderSearchStart = new GeocodeSearch(this);
        geocoderSearchEnd = new GeocodeSearch(this);
        // aMap is null on every fresh onCreate, so this is where the map and its UI settings are
        // fetched; mUiSettings is assigned nowhere else.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // 设置室内地图为可用
        aMap.showIndoorMap(true);
        aMap.setMaxZoomLevel(maxMapZoom);//最大
        aMap.setMinZoomLevel(minMapZoom);//最小
        mUiSettings.setZoomControlsEnabled(false);//设置地图缩放按钮是否显示
        mUiSettings.setScaleControlsEnabled(true);
        // Applies the starting level of 16 inside the 3 to 19 bounds set above.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom));//缩放到当前地图级别
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // The interval is given in milliseconds, so 20000 means 20 seconds.
        myLocationStyle.interval(20000);
        myLocationStyle.showMyLocation(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.gps_point));
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
        // Turning on my-location makes the map call onMyLocationChange, the listener setListeners
        // attaches.
        aMap.setMyLocationEnabled(true);
        // Must come after the geocoders and aMap exist, because setListeners attaches listeners to
        // each of them.
        setListeners();

    }

    /**
     * 比较日期的大小(可比较年月日)
     */
    public int compare_date(String DATE1, String DATE2) {

        // Parses with a date-only pattern, so any time of day in the strings is ignored; it
        // returns 1 if DATE1 is later, -1 if it is earlier, and 0 if they are the same day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after a parse failure, so callers treat unreadable input as the same day.
        return 0;
    }

    /**
     * 对设置监听进行封装
     */
    private void setListeners() {

        // Left image closes the screen; right text validates the chosen day and submits the track
        // query.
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
                // An empty start date is rejected before any parsing is done.
                if ("".equals(tvStartTime.getText().toString().trim())) {

                    SnackbarUtils.Short(myTitle, "开始时间不能为空").backColor(getResources().getColor(R.color.colorPrimary)).show();

                } else {
                    String time = tvStartTime.getText().toString().trim();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Only dates strictly after today are rejected; today, earlier days and
                    // unparseable text (which compare_date returns as 0) all go through.
                    if (compare_date(time, df.format(new Date())) == 1) {
                        SnackbarUtils.Short(myTitle, "时间不能大于当前时间").backColor(getResources().getColor(R.color.colorPrimary)).show();
                    } else {

                        // The query window is the single day in tvStartTime, from 00:01 to 23:59,
                        // joined with a 'T'; tvEndTime plays no part in the request.
                        String startTime = time.trim() + "T00:01"; //yyyy-MM-dd‘T’HH:MM
                        String endTime = time + "T23:59"; //yyyy-MM-dd‘T’HH:MM
                        // The reply comes back through resultGetFootmakerSuccess or
                        // resultGetFootmakerFail.
                        getPresenter().getFootMaker(simpleName, MyApplication.currentImei, startTime, endTime);
                    }

                }

            }
        });
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                // The cast truncates the float zoom, so 16.8 is stored as 16 and the next increase
                // press moves to 17.
                currentMapZoom = (int) cameraPosition.zoom; //保存当前地图缩放大小
            }
        });

        //获取解析的地址数据
        geocoderSearchStart.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A failed lookup counts as an empty address.
                addressStart = (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null)
                        ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : "";
                //点击添加起点
                if (markerStart != null) markerStart.remove();
                MarkerOptions markerOptionFirst = new MarkerOptions();

                // On success a flat start icon goes at startLatLng; on failure the earliest track
                // marker gets a failure note instead.
                if (!"".equals(addressStart)) {
                    markerOptionFirst.position(startLatLng);
                    markerOptionFirst.draggable(false);
                    markerOptionFirst.icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.start)));
                    // 将Marker设置为贴地显示，可以双指下拉地图查看效果
                    markerOptionFirst.setFlat(true);//设置marker平贴地图效果
                    markerStart = aMap.addMarker(markerOptionFirst);
                    showInfoWindow(markerStart);
                } else {
                    // markerList.get(0) is the earliest point's marker, at the same position as
                    // startLatLng.
                    markerList.get(0).setTitle("地址");
                    markerList.get(0).setSnippet("解析起始地址失败");
                    showInfoWindow(markerList.get(0));
                }
                // The camera centers on the start point in both branches.
                aMap.moveCamera(CameraUpdateFactory.newLatLng(startLatLng));
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        //获取解析的地址数据
        geocoderSearchEnd.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //获取终点地址
                addressEnd = (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null)
                        ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : "";
                MarkerOptions markerOptionLast = new MarkerOptions();
                // Drops any end marker left from an earlier lookup.
                if (markerEnd != null) markerEnd.remove();
                if (!"".equals(addressEnd)) {
                    String time = list.get(list.size() - 1).getTime();
                    int mode = list.get(list.size() - 1).getMode();

                    markerOptionLast.position(endLatLng);
                    markerOptionLast.draggable(false);
                    markerOptionLast.icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.end)));
                    markerOptionLast.setFlat(true);//设置marker平贴地图效果
                    markerEnd = aMap.addMarker(markerOptionLast);
                    // The end info window opens only if the start marker has none open; the two
                    // lookups are asynchronous, so either one may finish first.
                    if (markerStart == null || !markerStart.isInfoWindowShown()) {
                        showInfoWindow(markerEnd);
                    }


                } else {
                    // The last entry of markerList is the latest point's marker, at the same
                    // position as endLatLng.
                    markerList.get(markerList.size() - 1).setTitle("地址");
                    markerList.get(markerList.size() - 1).setSnippet("解析终点地址失败");
                    showInfoWindow(markerList.get(markerList.size() - 1));

                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

    }

    /**
     * marker 显示信息
     */
    private void showInfoWindow(Marker marker) {
        // Shared by the geocode listeners and the success handler to open a marker's info window.
        marker.showInfoWindow();
    }

    //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
    @Override
    public void onPause() {
        // The map is paused before the activity's own pause runs.
        mapView.onPause();
        super.onPause();
    }


    //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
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
        // Destroys the map first, then hides any open track-marker info windows and dismisses the
        // start-date picker if it is showing.
        mapView.onDestroy();
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i) != null && markerList.get(i).isInfoWindowShown()) {
                markerList.get(i).hideInfoWindow();
            }
        }

        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected FootmakerPresenter createPresenter() {
        return new FootmakerPresenter();
    }

    /**
     * 请求开始
     */
    @Override
    public void requestLoading() {
        // resultGetFootmakerSuccess and resultGetFootmakerFail both hide this spinner again.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 获取足迹成功
     */
    @Override
    public void resultGetFootmakerSuccess(LocationInfo locationInfoBean) {
        // Wipes every overlay from the previous query, including markers and the polyline;
        // markerList is only emptied later, when this result has points for the day.
        aMap.clear();
        loading.setVisibility(View.GONE);
        if (locationInfoBean.getData() != null && locationInfoBean.getData().size() > 0) {
            List<LatLng> latLngs = new ArrayList<>();
            list.clear();
            list.addAll(locationInfoBean.getData());
            // Keeps only points whose date part, before the space, equals tvStartTime. After a
            // removal, i-- makes the loop check the element that moved into that slot: with [other
            // day, same day], i=0 removes the first, i becomes -1 then 0, and the second is
            // checked.
            String filter = tvStartTime.getText().toString().trim();
            for (int i = 0; i < list.size(); i++) {
                String date = list.get(i).getTime().split(" ")[0];
                if (!date.equals(filter)) {
                    list.remove(i);
                    i--;
                }

            }
            if (list.size() > 0) {
                markerList.clear();
                // A new track always starts with its first point selected.
                nowPointPosition = 0;
                // Earliest first, so index 0 becomes the start and the last index becomes the end
                // for the geocode lookups below.
                Collections.sort(list, comparator); //排序方法，此方法可以对list集合进行正序或倒序排列
                for (int i = 0; i < list.size(); i++) {
                    // latLngs, markerList and list all share indexes from this loop onward.
                    latLngs.add(new LatLng(list.get(i).getPoint().getLatitude(), list.get(i).getPoint().getLongitude()));
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLngs.get(i));
                    markerOption.draggable(true);
                    markerOption.icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.cycle)));
                    markerOption.setFlat(true);
                    markerList.add(aMap.addMarker(markerOption));
                }

                // Opens the first point's info window, and the notice panel below describes that
                // same point.
                showInfoWindow(markerList.get(nowPointPosition));//默认显示第0个点信息

                String time = list.get(nowPointPosition).getTime();
                int mode = list.get(nowPointPosition).getMode();
                String locationMode;
                // Mode 1 is shown as cell-tower positioning, 2 as WiFi, 3 as GPS, and any other
                // value as unknown; the left and right buttons repeat this mapping.
                if (mode == 1) {
                    locationMode = "基站定位";
                } else if (mode == 2) {
                    locationMode = "WIFI定位";
                } else if (mode == 3) {
                    locationMode = "GPS定位";
                } else locationMode = "未知";
                tvNotice.setText("地址: " + list.get(nowPointPosition).getAddress() + "\n定位时间: " + time + "\n定位方式: " + locationMode);


                // 调用addPolyline方法绘制线条
                polyline = aMap.addPolyline(new PolylineOptions().
                        addAll(latLngs).width(10).color(Color.argb(255, 140, 0, 0)));
                viewNotice.setVisibility(View.VISIBLE);


                //得到经纬度，通过经纬度解析地址
                startLatLng = new LatLng(list.get(0).getPoint().getLatitude(), list.get(0).getPoint().getLongitude());
                endLatLng = new LatLng(list.get(list.size() - 1).getPoint().getLatitude(), list.get(list.size() - 1).getPoint().getLongitude());

                //设置地址解析器的参数
                LatLonPoint lp = new LatLonPoint(startLatLng.latitude, startLatLng.longitude);
                // Both lookups are sent without waiting for each other, so their listeners may run
                // in either order.
                RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

                // 设置异步逆地理编码请求
                geocoderSearchStart.getFromLocationAsyn(query);
                LatLonPoint lp2 = new LatLonPoint(endLatLng.latitude, endLatLng.longitude);
                RegeocodeQuery query2 = new RegeocodeQuery(lp2, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocoderSearchEnd.getFromLocationAsyn(query2);
            } else {
                // Data arrived but none of it was for the chosen day: the notice panel is hidden
                // and a "no track" snackbar is shown.
                viewNotice.setVisibility(View.GONE);
                SnackbarUtils.Long(myTitle, "暂无轨迹").backColor(getResources().
                        getColor(R.color.colorPrimary)).show();
            }

        } else {
            // Null or empty data shows the same snackbar, but leaves the notice panel's visibility
            // as it was.
            SnackbarUtils.Long(myTitle, "暂无轨迹").backColor(getResources().
                    getColor(R.color.colorPrimary)).show();

        }

    }

    @Override
    public void resultGetFootmakerFail(String result) {
        // The retry action rebuilds the same 00:01 to 23:59 window from the current tvStartTime,
        // without the empty or future-date checks of the title button.
        aMap.clear();
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startTime = tvStartTime.getText().toString().trim() + "T00:01";
                        String endTime = tvStartTime.getText().toString().trim() + "T23:59";
                        getPresenter().getFootMaker(simpleName, MyApplication.currentImei, startTime, endTime);

                    }
                }).show();
    }

    @OnClick({R.id.ll_startTime, R.id.ll_endTime, R.id.btn_increase, R.id.btn_decrease,
            R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        // Dispatches the date fields, the zoom buttons and the previous/next point buttons.
        switch (view.getId()) {
            case R.id.ll_startTime:// 开始时间
                showStartTimeDialog();

                break;
            case R.id.ll_endTime: // 结束时间
                showEndTimeDialog();

                break;

            case R.id.btn_increase: // 增加按钮
                // The increase button is ignored at 19; for example, 18 becomes 19 and the camera
                // zooms to it.
                if (currentMapZoom < maxMapZoom) {
                    currentMapZoom += 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom));
                }

                break;
            case R.id.btn_decrease://减少按钮
                // The decrease button stops at the minimum of 3.
                if (currentMapZoom > minMapZoom) {
                    currentMapZoom -= 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom));
                }
                break;
            case R.id.ll_left: //左按钮
                // Does nothing until a track with points has loaded.
                if (list.isEmpty()) {
                    break;
                }
                // Wraps backwards: with 5 points, moving left from index 0 goes to index 4.
                nowPointPosition--;
                if (nowPointPosition < 0) {
                    nowPointPosition = markerList.size() - 1;
                }
                // The markers are rebuilt first so the highlight matches the point the panel and
                // camera move to.
                setNewIconMarker(nowPointPosition);
                String time1 = list.get(nowPointPosition).getTime();
                int mode1 = list.get(nowPointPosition).getMode();
                String locationMode1;
                if (mode1 == 1) {
                    locationMode1 = "基站定位";
                } else if (mode1 == 2) {
                    locationMode1 = "WIFI定位";
                } else if (mode1 == 3) {
                    locationMode1 = "GPS定位";
                } else locationMode1 = "未知";
                tvNotice.setText("地址: " + list.get(nowPointPosition).getAddress() + "\n定位时间: " + time1 + "\n定位方式: " + locationMode1);
                // Moves the camera to the selected point without changing the zoom.
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(list.get(nowPointPosition).getPoint().getLatitude(), list.get(nowPointPosition).getPoint().getLongitude())));

                break;
            case R.id.ll_right://右按钮
                if (list.isEmpty()) {
                    break;
                }
                // Wraps forwards: moving right from the last index goes back to 0.
                nowPointPosition++;
                if (nowPointPosition >= markerList.size()) {
                    nowPointPosition = 0;
                }
                setNewIconMarker(nowPointPosition);
                String time2 = list.get(nowPointPosition).getTime();
                int mode2 = list.get(nowPointPosition).getMode();
                String locationMode2;
                if (mode2 == 1) {
                    locationMode2 = "基站定位";
                } else if (mode2 == 2) {
                    locationMode2 = "WIFI定位";
                } else if (mode2 == 3) {
                    locationMode2 = "GPS定位";
                } else locationMode2 = "未知";
                tvNotice.setText("地址: " + list.get(nowPointPosition).getAddress() + "\n定位时间: " + time2 + "\n定位方式: " + locationMode2);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(list.get(nowPointPosition).getPoint().getLatitude(), list.get(nowPointPosition).getPoint().getLongitude())));

                break;

        }


    }

    /**
     * 点击左右按钮，改变当前位置的锚点样式
     */
    private int nowPointPosition = 0;

    /**
     * The parameter hides the field of the same name. Every marker is removed and a plain
     * draggable one is added per point; then the one at the given index is swapped for a
     * non-draggable selectcycle icon. Info windows opened on the old markers disappear with them.
     */
    private void setNewIconMarker(int nowPointPosition) {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).remove();
        }
        markerList.clear();

        for (int i = 0; i < list.size(); i++) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(list.get(i).getPoint().getLatitude(), list.get(i).getPoint().getLongitude()));
            markerOption.draggable(true);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.cycle)));
            markerOption.setFlat(true);
            markerList.add(aMap.addMarker(markerOption));
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(list.get(nowPointPosition).getPoint().getLatitude(), list.get(nowPointPosition).getPoint().getLongitude()));
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.selectcycle)));
        markerOption.setFlat(true);
        // The plain marker is removed before the highlighted one is added so the two don't
        // overlap; set keeps markerList aligned with list.
        markerList.get(nowPointPosition).remove();
        Marker marker = aMap.addMarker(markerOption);
        markerList.set(nowPointPosition, marker);
    }


    /**
     * 开始时间的弹出框 添加到布局底部显示
     */
    @SuppressLint("ResourceType")
    private void showStartTimeDialog() {

        // The picker is built only on the first call, so its starting date comes from tvStartTime
        // at that moment; later calls reopen it as it was left.
        if (pvTime == null) {
            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The formatter gives "yyyy-MM-dd HH:mm", and the split keeps only the date.
                    selectStartTime = formatter.format(date);
                    selectStartTime = selectStartTime.split(" ")[0];
                    if (selectEndTime == null || "".equals(selectEndTime)) {
                        tvStartTime.setText(selectStartTime);
                    } else {
                        // Runs MyTimeUtil.compareDate on the two dates: 1 or 0 keeps the chosen
                        // start date, while -1 shows a snackbar and clears the field.
                        if (MyTimeUtil.compareDate(selectStartTime, selectEndTime) == 1) {
                            tvStartTime.setText(selectStartTime);
                        } else if (MyTimeUtil.compareDate(selectStartTime, selectEndTime) == -1) {
                            SnackbarUtils.Long(myTitle, "开始时间不能大于结束时间").backColor(getResources().
                                    getColor(R.color.colorPrimary)).show();
                            tvStartTime.setText("");
                        } else {
                            tvStartTime.setText(selectStartTime);
                        }
                    }

                }
            })
                    //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("开始时间")
                    .setOutSideCancelable(false)
                    .isCyclic(true)
                    .setTitleColor(getResources().getColor(R.color.colorPrimary))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setTitleBgColor(getResources().getColor(R.color.white))
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .setDecorView(llPickContainner)
                    .build();

            // An empty field starts the picker at today; if the text fails to parse, no date is
            // set and the picker keeps its own default.
            if ("".equals(tvStartTime.getText().toString().trim())) {

                pvTime.setDate(Calendar.getInstance());
            } else {
                Calendar dayc1 = new GregorianCalendar();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    dayc1.setTime(df.parse(tvStartTime.getText().toString().trim()));
                    pvTime.setDate(dayc1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }


        }

        // Shows the picker on every call; the dismiss listener does nothing.
        pvTime.show();
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
    }

    /**
     * 结束时间的弹出框 添加到布局底部显示
     */
    private void showEndTimeDialog() {
        // A new local picker is built on each call and hides the pvTime field, so onKeyDown and
        // onDestroy never dismiss this one.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                selectEndTime = formatter.format(date);
                selectEndTime = selectEndTime.split(" ")[0];

                // Uses the same rule as the start picker, except that on -1 it clears the end
                // field.
                if (selectStartTime == null || "".equals(selectStartTime)) {
                    tvEndTime.setText(selectEndTime);
                } else {
                    if (MyTimeUtil.compareDate(selectStartTime, selectEndTime) == 1) {
                        tvEndTime.setText(selectEndTime);
                    } else if (MyTimeUtil.compareDate(selectStartTime, selectEndTime) == -1) {
                        SnackbarUtils.Long(myTitle, "开始时间不能大于结束时间").
                                backColor(getResources().getColor(R.color.colorPrimary)).show();
                        tvEndTime.setText("");
                    } else {
                        tvEndTime.setText(selectEndTime);
                    }
                }


            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("结束时间")
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setBackgroundId(0)
                .setDecorView(llPickContainner)
                .build();

        // Always opens at today, whatever tvEndTime shows.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    public void onMyLocationChange(Location location) {

        double now_latitude = location.getLatitude();
        double now_longitude = location.getLongitude();
        // Both coordinates exactly 0 means there is no fix, so the last cached position is used
        // instead.
        if (now_latitude == 0 && now_longitude == 0) {
            String lastmyLatitude = SharedPreferencesUtil.getValue(this, "myLatitude", "");
            String lastmyLongitude = SharedPreferencesUtil.getValue(this, "myLongitude", "");
            if (!"".equals(lastmyLatitude) && !"".equals(lastmyLongitude)) {

                my_LatLng = new LatLng(Double.parseDouble(lastmyLatitude), Double.parseDouble(lastmyLongitude));
                now_latitude = Double.parseDouble(lastmyLatitude);
                now_longitude = Double.parseDouble(lastmyLongitude);
            } else {
                // With no cached position, the camera moves to fixed fallback coordinates at zoom
                // 4 and the method returns without caching anything.
                my_LatLng = new LatLng(29.35, 106.33);

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_LatLng, 4));// 设置缩放级别

                return;
            }


        }
        // Stored as strings with String.valueOf and read back with Double.parseDouble in the
        // no-fix branch above.
        SharedPreferencesUtil.putValue(this, "myLatitude", String.valueOf(now_latitude));
        SharedPreferencesUtil.putValue(this, "myLongitude", String.valueOf(now_longitude));
        my_LatLng = new LatLng(now_latitude, now_longitude);

        // Recenters on the device's position at the current zoom on every location update.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(my_LatLng));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes the start-date picker if it is showing and consumes the event;
        // otherwise it is handled as normal.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
