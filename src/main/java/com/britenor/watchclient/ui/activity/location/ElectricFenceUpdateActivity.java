/*
 * Lets the user add a new circular fence, or edit an existing one, on an AMap map, chosen by the
 * "type" extra ("add" or "update"). It sends the whole fence list from the "list" extra to the
 * presenter. The center comes from the first location fix in add mode, from the stored entry in
 * update mode, or from a map tap. Each new center starts an asynchronous reverse-geocode whose
 * result fills clickAddress, and saving is refused until that address is non-empty. The seek bar
 * sets the radius in 10 m steps, and the radio group sets kind 1 or 2 and the circle colour. On
 * the presenter's reply the activity either broadcasts the list and finishes, or rolls the list
 * back and offers a retry.
 */
package com.britenor.watchclient.ui.activity.location;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ElectricFence;
import com.britenor.watchclient.presenter.equipment.ElectricFenceUpdatePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IElectricFenceUpdateView;
import com.britenor.watchclient.widgets.MyTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for ElectricFenceUpdatePresenter and as its own listener for the seek bar,
 * switch, radio group, location fixes and map taps, so all of these callbacks work on the fields
 * below.
 */
public class ElectricFenceUpdateActivity extends BaseMvpActivity<IElectricFenceUpdateView, ElectricFenceUpdatePresenter>
        implements IElectricFenceUpdateView,SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener
        ,RadioGroup.OnCheckedChangeListener,AMap.OnMyLocationChangeListener,AMap.OnMapClickListener {

    //样式颜色
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    /**
     * Both colours have alpha 0, so the accuracy ring around the my-location icon is invisible and
     * only the icon shows.
     */
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_radius)
    TextView tvRadius;
    @BindView(R.id.tv_r)
    TextView tvR;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.rb_safe)
    RadioButton rbSafe;
    @BindView(R.id.rb_danger)
    RadioButton rbDanger;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.sw_electricfence)
    Switch swElectricfence;

    private AMap aMap;

    /**
     * Fence radius in metres, kept in step with the seek bar as progress × 10, so progress 50
     * means 500 m. This is the value that gets saved.
     */
    private int r=500; //半径
    /**
     * Set by the first location fix, so later fixes no longer move the center.
     */
    private boolean isMove=false; //初次运动监听

    private UiSettings mUiSettings;

    /**
     * The fence circle on the map. drawFence moves it, drawNewFence replaces it, and the seek bar
     * and radio group change it in place.
     */
    Circle circle;
    GeocodeSearch geocoderSearch;
    private Marker centerMarker;
    /**
     * Fence center. It is null in add mode until a location fix or a map tap, and saving is
     * refused while it is null.
     */
    LatLng latLng;

    /**
     * Bounds for the zoom buttons; they match the min and max zoom levels set on the map in add
     * mode.
     */
    private int maxMapZoom=19,minMapZoom=3;
    /**
     * Integer zoom used by the zoom buttons. onCameraChangeFinish overwrites it with the camera
     * zoom truncated toward zero, so 15.7 becomes 15.
     */
    private int currentMapZoom=16; //默认显示的缩放级别 范围：3-19

    private String type;
    /**
     * All fences of the device, taken from the "list" extra. Add mode prepends one entry and
     * update mode edits the entry at intentPosition in place. The whole list is what the presenter
     * sends and what the success broadcast returns.
     */
    private List<ElectricFence.DataBean> list;
    /**
     * Index in list of the fence being edited. It is read only in update mode and defaults to 0
     * when the extra is missing.
     */
    private int intentPosition; //item传过来的位置
    /**
     * A copy of the element as it was on entry. A failed update puts a copy of it back at
     * intentPosition, so a retry that fails again still finds it unchanged.
     */
    private ElectricFence.DataBean oldDataBen; //修改失败时的原始数据
    /**
     * Address of the current center: null before any center was chosen, "" while a reverse-geocode
     * is pending or after it failed, and otherwise the formatted address. Only a non-empty value
     * lets saving go ahead.
     */
    private String clickAddress; //地址
    /**
     * The entry built by the latest add attempt, placed at index 0 of list.
     */
    ElectricFence.DataBean addDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_fence_add);
        ButterKnife.bind(this);
        mapView=(TextureMapView)findViewById(R.id.mapView);
        // The map view must receive the saved state here. The lifecycle methods below forward
        // onResume, onPause, onSaveInstanceState and onDestroy to it.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings=aMap.getUiSettings();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();

        geocoderSearch = new GeocodeSearch(this);

        // The cast expects the extra to have been put as an ArrayList; if the extra is missing,
        // list stays null.
        list= (ArrayList<ElectricFence.DataBean>) getIntent().getSerializableExtra("list");
        type=getIntent().getStringExtra("type");
        // Add mode sets up the my-location layer: a custom icon, a 20000 ms interval, the
        // transparent ring, and zoom limits of 3 to 19.
        if ("add".equals(type)){
            myTitle.setRightTextView("保存");
            myTitle.setTitle("新增安全区域");
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            myLocationStyle.interval(20000);
            myLocationStyle.showMyLocation(true);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.gps_point));
            myLocationStyle.myLocationIcon(bitmapDescriptor);
            myLocationStyle.strokeColor(STROKE_COLOR);
            myLocationStyle.strokeWidth(0);
            myLocationStyle.radiusFillColor(FILL_COLOR);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.showIndoorMap(true); //显示室内地图
            aMap.setMaxZoomLevel(19); //最大缩放级别
            aMap.setMinZoomLevel(3); //最小缩放级别

        }else if ("update".equals(type)){
            myTitle.setRightTextView("保存");
            myTitle.setTitle("编辑安全区域");
            intentPosition=getIntent().getIntExtra("intentPosition",0);
            // Serializing to JSON and parsing back gives an object separate from the list entry,
            // so the setters later run on that entry cannot change this one.
            oldDataBen=JSON.parseObject(JSON.toJSONString(list.get(intentPosition)), ElectricFence.DataBean.class);

            tvRadius.setText(list.get(intentPosition).getRadius()+"米");
            // The stored radius seeds r before setProgress below; for example, 300 m gives
            // progress 30.
            r=list.get(intentPosition).getRadius();
            etName.setText(list.get(intentPosition).getName());
            etName.setSelection(etName.getText().toString().trim().length());
            clickAddress=list.get(intentPosition).getAddress();
            // Stored coordinates are strings, so a non-numeric value makes Double.parseDouble
            // throw NumberFormatException here.
            latLng = new LatLng(Double.parseDouble(list.get(intentPosition).getLatitude()),Double.parseDouble(list.get(intentPosition).getLongitude()));
            // Kind 1 checks the safe button and kind 2 the danger button. Any other kind leaves
            // the group as the layout defines it.
            if (list.get(intentPosition).getKind()==1){
                rgType.check(R.id.rb_safe);
            }else if (list.get(intentPosition).getKind()==2){
                rgType.check(R.id.rb_danger);
            }
            if (list.get(intentPosition).isEnable()){
                swElectricfence.setChecked(true);
            }else {
                swElectricfence.setChecked(false);
            }
        }


        // Listeners are attached only now, after the update branch has set the radio group and the
        // switch, so those programmatic changes run no listener code.
        setListeners();

        // A checked safe button gives a translucent red fill (alpha 100 of 255); otherwise the
        // fill is translucent blue.
        if (rbSafe.isChecked()){
            circle= aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(r)
                    .fillColor(Color.argb(100, 255, 1, 1))
                    .strokeWidth(0));
        }else {
            circle= aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(r)
                    .fillColor(Color.argb(100, 1, 1, 255))
                    .strokeWidth(0));
        }
        aMap.moveCamera( CameraUpdateFactory.newLatLng(latLng));
        mUiSettings.setZoomControlsEnabled(false); //隐藏自带的缩放控件
        mUiSettings.setScaleControlsEnabled(true); //显示地图上的比例尺

        // If this changes the bar's value, onProgressChanged runs and sets r to progress × 10. So
        // an edited 255 m fence becomes progress 25 and comes back as 250 m.
        seekBar.setProgress(r/10);
        // In add mode latLng is still null, so drawFence returns at once and the first location
        // fix draws the fence instead.
        drawFence();
        if ("add".equals(type)){
            // Enabling location last starts the fixes that onMyLocationChange handles.
            aMap.setMyLocationEnabled(true);
        }
    }


    /**
     * Wires the title bar, the widgets, the map and the reverse-geocoder. It needs aMap and
     * geocoderSearch to exist first, as onCreate ensures.
     */
    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                ElectricFenceUpdateActivity.this.finish();
            }
            @Override
            public void onRightImageListener() {

            }
            @Override
            public void onRightTextListener() {


                // The checks run in this order and stop at the first failure: empty name, no
                // center, no address yet, then an empty address, which means the lookup for the
                // newest point has not returned or has failed.
                if ("".equals(etName.getText().toString().trim())){
                    SnackbarUtils.Short(myTitle,"安全区域名字不能为空")
                            .backColor( getResources().getColor(R.color.colorPrimary)).show();
                }else if (latLng==null){
                    SnackbarUtils.Short(myTitle,"单击地图选取安全区域中心点")
                            .backColor( getResources().getColor(R.color.colorPrimary)).show();
                }
                else if (clickAddress==null){
                    SnackbarUtils.Short(myTitle,"单击地图选取安全区域中心点")
                            .backColor( getResources().getColor(R.color.colorPrimary)).show();
                }else if ("".equals(clickAddress)){
                    SnackbarUtils.Long(myTitle,"获取地址信息失败，请重新选择地址")
                            .backColor( getResources().getColor(R.color.colorPrimary)).show();
                }else if ("add".equals(type)){
                    //新增
                    if (list.size()<5){
                        addElectricFence();
                    }else {
                        SnackbarUtils.Short(myTitle,"最多只能添加5个安全区域")
                                .backColor( getResources().getColor(R.color.colorPrimary)).show();
                    }
                }else if ("update".equals(type)){
                    //修改
                    updateElectricFence();

                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
        swElectricfence.setOnCheckedChangeListener(this);
        rgType.setOnCheckedChangeListener(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapClickListener(this);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Keeps currentMapZoom in step with gesture zooms, so the buttons step from the
                // real level.
                currentMapZoom= (int) cameraPosition.zoom;
            }
        });

        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Until this callback runs, clickAddress stays "" for the newest point, and that
                // blocks saving. A failed lookup leaves it "".
                if (rCode!=1000 || regeocodeResult==null || regeocodeResult.getRegeocodeAddress()==null) return;
                clickAddress=regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // The marker here is the one drawNewFence built while the address was still "", so
                // it gets its title, snippet and info window only now.
                if (clickAddress!=null && !"".equals(clickAddress) ){
                    if (centerMarker != null) {
                        centerMarker.setSnippet(clickAddress);
                        centerMarker.setTitle("地址:");
                        if (clickAddress!=null && !"".equals(clickAddress))centerMarker.showInfoWindow(); //弹出地址窗
                    }
                }
            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });


    }

    /**
     * Moves the existing circle to latLng and replaces the center marker with a green one. Unlike
     * drawNewFence, it keeps the circle and its colour. It does nothing while latLng is null.
     */
    private void drawFence() {
        if (null==latLng) {
            return;
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }
        circle.setCenter(latLng);
        // MarkerOptions.icons takes a list of frames; here the list holds a single green default
        // marker.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        // Title, snippet and info window are set only for a known address, so a marker drawn
        // before the lookup returns has none until onRegeocodeSearched adds them.
        if (clickAddress != null && !"".equals(clickAddress)) {
            markerOption.snippet(clickAddress);
            markerOption.title("地址:");
        }
        markerOption.icons(giflist);
        markerOption.draggable(false);
        markerOption.setFlat(true);
        centerMarker = aMap.addMarker(markerOption); //创建新位置标记
        if (clickAddress!=null && !"".equals(clickAddress)) centerMarker.showInfoWindow(); //弹出地址窗
    }

    /**
     * Removes and re-adds both the circle and the marker at latLng. The fill is red if the safe
     * button is checked and blue otherwise, and the radius comes from r. Callers set latLng first,
     * because it is used here without a null check.
     */
    private void drawNewFence() {
        if (circle!= null) {
            circle.remove();
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }
        if (rbSafe.isChecked()){
            circle= aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(r)
                    .fillColor(Color.argb(100, 255, 1, 1))
                    .strokeWidth(0));
        }else {
            circle= aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(r)
                    .fillColor(Color.argb(100, 1, 1, 255))
                    .strokeWidth(0));
        }
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        if (clickAddress != null && !"".equals(clickAddress)) {
            markerOption.snippet(clickAddress);
            markerOption.title("地址:");
        }
        markerOption.icons(giflist);
        markerOption.draggable(false);
        markerOption.setFlat(true);
        centerMarker = aMap.addMarker(markerOption); //创建新位置标记
        if (clickAddress!=null && !"".equals(clickAddress)) centerMarker.showInfoWindow(); //弹出地址窗
    }

    @Override
    public void onMyLocationChange(Location location) {
        double now_latitude =location.getLatitude();
        double now_longitude = location.getLongitude();

        // Only the first fix is acted on; isMove is never reset afterwards.
        if (!isMove){
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The first fix resets the radius to 500 m, which is progress 50.
                r=500;
                seekBar.setProgress(r/10);
            }else {
                r=500;
                latLng = new LatLng(29.35, 106.33);
                seekBar.setProgress(r/10);
            }
            isMove=true;
            // Clearing the address blocks saving until the reverse-geocode below returns.
            clickAddress="";
            // A fix of exactly 0,0 is treated as no fix, and the coordinates last saved under
            // myLatitude and myLongitude are used instead. If none are saved, a fixed fallback
            // point is shown at zoom 4 with no address lookup, so the user must tap the map before
            // saving.
            if (now_latitude==0.00&&now_longitude==0.00){
                //如果经纬度是0，先获取SharePreference中存的上一次更新的经纬度
                String lastmyLatitude = SharedPreferencesUtil.getValue(ElectricFenceUpdateActivity.this, "myLatitude", "");
                String lastmyLongitude = SharedPreferencesUtil.getValue(ElectricFenceUpdateActivity.this, "myLongitude", "");
                if ("".equals(lastmyLatitude) || "".equals(lastmyLongitude) ) {
                    latLng = new LatLng(29.35, 106.33);
                    aMap.moveCamera( CameraUpdateFactory.newLatLngZoom(latLng,4)); //移动地图中心点到该位置
                    drawNewFence();
                    return;
                }else {
                    latLng = new LatLng(Double.parseDouble(lastmyLatitude), Double.parseDouble(lastmyLongitude));
                    now_latitude = Double.parseDouble(lastmyLatitude);
                    now_longitude = Double.parseDouble(lastmyLongitude);
                }
            }
            // Saving here keeps the last usable position for a later 0,0 fix. In the fallback
            // case, the same values read above are written back.
            SharedPreferencesUtil.putValue(ElectricFenceUpdateActivity.this, "myLatitude", String.valueOf(now_latitude) );//纬度
            SharedPreferencesUtil.putValue(ElectricFenceUpdateActivity.this, "myLongitude", String.valueOf(now_longitude) );//经度

            //做逆地址解析
            LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
            //获取地址的范围，单位米
            RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
            // The lookup runs asynchronously within 200 m and answers in onRegeocodeSearched. The
            // marker drawn next has no address until then.
            geocoderSearch.getFromLocationAsyn(query);
            aMap.moveCamera( CameraUpdateFactory.newLatLng(latLng) ); //移动地图中心点到该位置
            drawNewFence();
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        if (centerMarker != null) {
            centerMarker.remove();
        }
        this.latLng=latLng;
        clickAddress="";

        LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
        //获取地址的范围，单位米
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

        aMap.moveCamera( CameraUpdateFactory.newLatLng(this.latLng) ); //移动地图中心点到该位置
        // Setting the bar from r normally leaves its value unchanged, so r keeps its value.
        seekBar.setProgress(r/10);
        drawNewFence();
    }

    /**拖动时的滑块数值监听*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Each step of the bar is 10 m: progress 37 gives r = 370 and a 370 m circle. Without a
        // center, only a hint is shown and r keeps its value.
        if (latLng==null){
            SnackbarUtils.Long(myTitle,"可以单击地图选取安全区域中心点")
                    .backColor( getResources().getColor(R.color.colorPrimary)).show();
        }else {
            r=i*10;
            tvRadius.setText(r+"米");
            circle.setRadius(r);
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**switch监听*/
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isPressed lets through only changes made by touching the switch. In update mode, the
        // entry's enable flag follows the switch at once, and updateElectricFence writes it again
        // on save.
        if (compoundButton.isPressed()){
            if ("update".equals(type)){
                if (b){
                    list.get(intentPosition).setEnable(true);
                }else {
                    list.get(intentPosition).setEnable(false);
                }
            }
        }

    }
    /**RadioGroup选中监听*/
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // In update mode the kind goes straight into the list entry (1 safe, 2 danger). Both modes
        // recolour the circle in place without moving it.
        if ("update".equals(type)){
            switch (checkedId){
                case R.id.rb_safe:
                    list.get(intentPosition).setKind(1);
                    circle.setFillColor(Color.argb(100, 255, 1, 1));
                    break;
                case R.id.rb_danger:
                    list.get(intentPosition).setKind(2);
                    circle.setFillColor(Color.argb(100, 1, 1, 255));
                    break;
            }
        }
         else if ("add".equals(type)){
            switch (checkedId){
                case R.id.rb_safe:
                    circle.setFillColor(Color.argb(100, 255, 1, 1));
                    break;
                case R.id.rb_danger:
                    circle.setFillColor(Color.argb(100, 1, 1, 255));
                    break;
            }
        }

    }

    @OnClick({R.id.btn_increase, R.id.btn_decrease})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_increase: //放大
                // The buttons step one level within 3 to 19, and at a bound a press does nothing;
                // for example, at 19 increase is ignored.
                if (currentMapZoom<maxMapZoom) {
                    currentMapZoom = currentMapZoom + 1;
                    aMap.moveCamera( CameraUpdateFactory.zoomTo(currentMapZoom) );
                }
                break;
            case R.id.btn_decrease: //缩小
                if (currentMapZoom>minMapZoom) {
                    currentMapZoom = currentMapZoom - 1;
                    aMap.moveCamera( CameraUpdateFactory.zoomTo(currentMapZoom) );
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The info window is hidden while the marker and the map still exist, before the map view
        // is destroyed.
        if (null != centerMarker && centerMarker.isInfoWindowShown()) centerMarker.hideInfoWindow(); //关闭地址窗
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Builds a new entry from the current widgets, r, latLng and clickAddress, puts it at index 0
     * and sends the whole list. resultElectricFenceAddFail removes that index again, so a retry
     * starts from the list as it was.
     */
    private void addElectricFence() {
        addDataBean=new ElectricFence.DataBean();
        if (rbSafe.isChecked()){
            addDataBean.setKind(1);
        }else if (rbDanger.isChecked()){
            addDataBean.setKind(2);
        }
        if (swElectricfence.isChecked()){
            addDataBean.setEnable(true);
        }else {
            addDataBean.setEnable(false);
        }
        addDataBean.setName(etName.getText().toString().trim());
        addDataBean.setEnable(swElectricfence.isChecked());
        addDataBean.setRadius(r);
        addDataBean.setLatitude(""+latLng.latitude);
        addDataBean.setLongitude(""+latLng.longitude);
        addDataBean.setAddress(clickAddress);

        list.add(0,addDataBean);
        getPresenter().updateElectricFence(simpleName, MyApplication.currentImei,list,"add");
    }


    /**
     * Overwrites the entry at intentPosition with the current widget values, r, latLng and
     * clickAddress, then sends the whole list. Since it writes over whatever sits at that index,
     * it serves both the first save and a retry after resultElectricFenceChangeFail has put the
     * old entry back.
     */
    private void updateElectricFence() {
        if (rbSafe.isChecked()){
            list.get(intentPosition).setKind(1);
        }else if (rbDanger.isChecked()){
            list.get(intentPosition).setKind(2);
        }
        if (swElectricfence.isChecked()){
            list.get(intentPosition).setEnable(true);
        }else {
            list.get(intentPosition).setEnable(false);
        }
        list.get(intentPosition).setName(etName.getText().toString().trim());
        list.get(intentPosition).setEnable(swElectricfence.isChecked());
        list.get(intentPosition).setRadius(r);
        list.get(intentPosition).setLatitude(""+latLng.latitude);
        list.get(intentPosition).setLongitude(""+latLng.longitude);
        list.get(intentPosition).setAddress(clickAddress);

        getPresenter().updateElectricFence(simpleName, MyApplication.currentImei,list,"update");
    }



    @Override
    public void requestLoading() {

    }
    @Override
    public void resultElectricFenceAddSuccess(String result) {
        // Hands the saved list back through a broadcast limited to this package, under
        // ACTION_RECEIVER_ELECTRIC_ADD with the key result_add_list, then closes the screen.
        Intent intent=new Intent();
        intent.putExtra("result_add_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_ELECTRIC_ADD");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        ToastUtil.getShortToast(this,""+result);
        finish(); //关闭当前界面
    }
    @Override
    public void resultElectricFenceAddFail(String result) {
        // Removes the entry that addElectricFence prepended, so the list again matches what was
        // passed in. The retry action builds that entry again from the current widgets.
        list.remove(0);
        SnackbarUtils.Long(myTitle.getRightTextView(), result)
                .backColor( getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addElectricFence();
                    }
                }).show();
    }
    @Override
    public void resultElectricFenceChangeSuccess(String result) {
        // Uses the same broadcast scheme as the add case, with ACTION_RECEIVER_ELECTRIC_CHANGE and
        // the key result_update_list.
        Intent intent=new Intent();
        intent.putExtra("result_update_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_ELECTRIC_CHANGE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        ToastUtil.getShortToast(this,""+result);
        finish();
    }
    @Override
    public void resultElectricFenceChangeFail(String result) {
        list.set(intentPosition,JSON.parseObject(JSON.toJSONString(oldDataBen), ElectricFence.DataBean.class));
        // The retry action reruns updateElectricFence, which applies the current widget values to
        // the restored entry and sends the list again.
        SnackbarUtils.Long(myTitle.getRightTextView(), result)
                .backColor( getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateElectricFence();
                    }
                }).show();
    }

    @Override
    protected ElectricFenceUpdatePresenter createPresenter() {
        return new ElectricFenceUpdatePresenter();
    }


}
