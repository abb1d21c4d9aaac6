/*
 * Shows a map screen that places the watch device's reported position and the phone's own
 * position. From it the user can zoom, switch the map type, open fences or the history track, and
 * launch route guidance between the two points. Device positions come in two ways: from the
 * presenter through the ILocationView callbacks, or, after a tap on the precise-location button,
 * from a broadcast carrying a LocationInfo2. Both paths draw or move one shared marker, fill the
 * notice text and start a reverse geocode into lastAddress and lastCity. The map's my-location
 * callback supplies the phone position, which is reverse geocoded into myAddress and myCity. A
 * one-second Runnable and a Handler limit the wait for a precise fix to about 30 seconds.
 */
package com.britenor.watchclient.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.LocationInfo2;
import com.britenor.watchclient.presenter.fagment.LocationPresenter;
import com.britenor.watchclient.ui.activity.location.ElectricFenceListActivity;
import com.britenor.watchclient.ui.activity.location.FootmarkActivity;
import com.britenor.watchclient.ui.fragment.base.BaseMvpFragment2;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ApplicationInfoUtil;
import com.britenor.watchclient.util.ContainsUtil;
import com.britenor.watchclient.util.GpsUtil;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.MyTimeUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.fragment.ILocationView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Acts as the presenter's view, which pushes device-location results into it, and as the map's
 * my-location listener, which feeds it the phone's coordinates. State set by one callback, such as
 * last_Latlng or myAddress, is later read by the navigation popup.
 */
public class LocationFragment extends BaseMvpFragment2<ILocationView, LocationPresenter> implements ILocationView,
        AMap.OnMyLocationChangeListener {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.iv_accurate)
    ImageView ivAccurate;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.loading2)
    MKLoader loading2;
    @BindView(R.id.ll_loaction)
    LinearLayout llLoaction;

    /**
     * Not bound by ButterKnife but looked up by hand in onCreateView. Its onCreate, onResume,
     * onPause, onSaveInstanceState and onDestroy calls are forwarded from the fragment's lifecycle
     * methods below.
     */
    TextureMapView mapView;
    /**
     * Taken once from mapView and set to null in onDestroyView, so a recreated view fetches the
     * map of its own new TextureMapView.
     */
    AMap aMap;
    @BindView(R.id.view_notice)
    LinearLayout viewNotice;

    Unbinder unbinder;
    /**
     * Both popup content views are inflated on first use and kept, so each later popup reuses the
     * same view inside a new PopupWindow.
     */
    View popViewMap;
    View popViewMode;
    /**
     * Reverse-geocodes the phone position into myCity and myAddress. The second instance handles
     * the device position, and it writes only lastCity and lastAddress. With two listeners, the
     * two results never overwrite each other.
     */
    private GeocodeSearch geocoderSearch;
    private GeocodeSearch geocoderSearch2;
    private Intent intent_navigation;
    /**
     * An empty lastAddress or myAddress means that side has not been resolved yet. navigation()
     * checks both before it offers any route.
     */
    private String lastAddress="";
    private String myAddress="";
    private String myCity="";
    private String lastCity="";
    /**
     * my_LatLng is the phone (route origin) and last_Latlng is the device (route destination). The
     * popup buttons read both to build their route URIs.
     */
    private LatLng my_LatLng,last_Latlng;

    private UiSettings mUiSettings;

    private static final int HANDLER_TIME=1;

    private MyBroadCastReceiver myBroadCastReceiver;
    private IntentFilter intentFilter;
    /**
     * Counts the seconds spent waiting for a precise fix. runnable_Time increments it, and it goes
     * back to 0 on timeout or when a GPS fix arrives.
     */
    private int time;// 秒
    /**
     * Static, so every instance shares it. It is true while a precise-location request or an
     * interim non-GPS result is pending. getAccurateAddress refuses to send another request while
     * it is set.
     */
    public static boolean isRequestAccurateAddress=false;
    /**
     * The single device marker. Later results move it instead of adding new markers, and
     * onDestroyView clears it because it belongs to the destroyed map.
     */
    private Marker markerLocation;

    /**
     * Limits for the zoom buttons. currentMapZoom is refreshed from every finished camera move, so
     * a step starts from the user's pinch level. Example: a pinch to 17.6 is stored as 17, and +
     * then zooms to 18.
     */
    private int maxMapZoom=19;
    private int minMapZoom=3;
    private int currentMapZoom=16;
    /**
     * Alpha 0 makes the stroke and fill of the accuracy circle around the phone's location dot
     * invisible.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);
    /**
     * Receives the HANDLER_TIME message that runnable_Time posts every second. Ticks below 30 do
     * nothing. At 30 it ends the wait and falls back to the server's last known address.
     */
    private Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIME:
                    // Trace: the 30th run sets time to 30, sends the message and posts itself
                    // again. By the time this runs, that repost is already queued, so
                    // removeCallbacks cancels it and the counting stops.
                    if (time >= 30) {
                        if(myBroadCastReceiver!=null) {
                            getActivity().unregisterReceiver(myBroadCastReceiver);
                        }
                        time = 0;
                        handler.removeCallbacks(runnable_Time);
                        loading2.setVisibility(View.GONE);
                        ivAccurate.setVisibility(View.VISIBLE);
                        llLoaction.setEnabled(true);
                        // On timeout no precise GPS fix has arrived, so the plain last address is
                        // requested instead. resultLastAddressSuccess or resultLastAddressFail
                        // then clears isRequestAccurateAddress.
                        getPresenter().getLastAddress(simpleName, MyApplication.currentImei);
                    }
                    break;

            }


        }

        ;
    };


    /**
     * Builds the fragment with an empty arguments bundle. No arguments are read back, because the
     * device comes from MyApplication.currentImei.
     */
    public static SupportFragment newInstance() {
        Bundle args = new Bundle();
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        unbinder = ButterKnife.bind(this, view);
        mapView=(TextureMapView)view.findViewById(R.id.mapView);
        myTitle.setTitle("定位");
        // 150 of 255 leaves the notice panel background partly see-through over the map.
        viewNotice.getBackground().setAlpha(150);

        // The footmark icon always shows in the konka build. Otherwise it is hidden only when the
        // equipment-support info exists and reports no history track, and it shows when that info
        // is null.
        if(BuildConfig.ENVIRONMENT.equals("konka")){
            myTitle.setRightImageVisible();
            myTitle.setRightImage(R.drawable.location_footmark);
        }else {
            if(MyApplication.equipmentSupport!=null){
                if(MyApplication.equipmentSupport.isIs_support_historytrack()){
                    myTitle.setRightImageVisible();
                    myTitle.setRightImage(R.drawable.location_footmark);
                }else{
                    myTitle.setRightImageInVisible();
                }
            }else{
                myTitle.setRightImageVisible();
                myTitle.setRightImage(R.drawable.location_footmark);
            }
        }


        mapView.onCreate(savedInstanceState);
        // aMap is null on the first create and after onDestroyView, so each new view takes the map
        // of its own mapView.
        if (aMap == null) {
            aMap=mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch2 = new GeocodeSearch(getActivity());

        // 隐藏默认的放大缩小按钮
        mUiSettings.setZoomControlsEnabled(false);
        // 关闭路况
        aMap.setTrafficEnabled(false);

        // The camera starts at zoom 15, while currentMapZoom starts at 16. The camera-finish
        // listener brings the field in line once the first move completes.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        setListeners();

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Wires the title icon, the map's location and camera callbacks, and the two reverse-geocode
     * listeners. It is called once per created view.
     */
    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {

            }

            @Override
            public void onRightImageListener() {
                Intent intent = new Intent(getActivity(), FootmarkActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), intent);

            }

            @Override
            public void onRightTextListener() {

            }
        });


        // Phone fixes are delivered to onMyLocationChange only after getNowAddress enables the
        // my-location layer.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The float zoom is truncated, so the +/- buttons step from whole levels.
                currentMapZoom=(int)cameraPosition.zoom;
            }
        });

        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                myCity=regeocodeResult.getRegeocodeAddress().getCity();
                myAddress=regeocodeResult.getRegeocodeAddress().getFormatAddress();
                //去掉地址中的&
                if(myAddress!=null&&myAddress.contains("&")){
                    // Addresses are later pasted into route URIs whose parameters are joined by
                    // '&'. An '&' inside a name would split the query, so every '&' is dropped:
                    // "A&B" becomes "AB".
                    String str[] = myAddress.split("&");
                    myAddress="";
                    for(int n=0;n<str.length;n++){
                        myAddress=myAddress+str[n];
                    }
                }
                // An empty result leaves myAddress empty, so navigation() will keep reporting that
                // the current position is unknown.
                if(myAddress==null||"".equals(myAddress)){
                    ToastUtil.getShortToast(getActivity(),"解析当前位置信息失败");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        geocoderSearch2.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                lastCity=regeocodeResult.getRegeocodeAddress().getCity();
                lastAddress=regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // Removes '&' for the same reason as myAddress: it is inserted unescaped into the
                // navigation URIs.
                if(lastAddress!=null&&lastAddress.contains("&")){
                    String str[] = lastAddress.split("&");
                    lastAddress="";
                    for(int n=0;n<str.length;n++){
                        lastAddress=lastAddress+str[n];
                    }
                }
                if(lastAddress==null||"".equals(lastAddress)){
                    ToastUtil.getShortToast(getActivity(),"解析设备位置失败");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mapView.onDestroy();
        aMap=null;
        markerLocation=null;
    }

    @Override
    public void onDestroy() {
        // Clears pending timer runs and messages, so no tick can touch views or start a presenter
        // call after destruction.
        handler.removeCallbacksAndMessages(null);
        if(myBroadCastReceiver!=null){
            try {
                // The receiver may already have been unregistered by the timeout or by a GPS
                // result. unregisterReceiver throws for a receiver that is not registered, so the
                // exception is caught here.
                getActivity().unregisterReceiver(myBroadCastReceiver);
            }catch (Exception e){
                e.getStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        MyApplication.locationFragmentIsShowing=true;
        if(MyApplication.canAcc){
            loading2.setVisibility(View.GONE);
            ivAccurate.setVisibility(View.VISIBLE);
            llLoaction.setEnabled(true);
            MyApplication.canAcc=false;
        }
        // While canLoaction is set, each return to this screen asks the presenter for the device's
        // last address again.
        if(MyApplication.canLoaction){
            tvNotice.setText("正在获取设备位置...");
            getPresenter().getLastAddress(simpleName, MyApplication.currentImei);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MyApplication.locationFragmentIsShowing=false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void getAccurateAddress() {
        //限制不能多次同时调用
        if(!isRequestAccurateAddress){
            // The flag is set before the call. The success callback only starts the timer and
            // leaves it set; the fail, last-address and GPS-broadcast paths clear it.
            isRequestAccurateAddress=true;
            tvNotice.setText("正在获取设备位置...");
            getPresenter().getAccurateAddress(simpleName, MyApplication.currentImei);
        }
    }

    MyLocationStyle myLocationStyle=new MyLocationStyle();
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Asks for coarse and fine location under request code 11, then switches on the my-location
     * layer. The permission result arrives asynchronously through onRequestPermissionsResult, so
     * the layer is enabled without waiting for it.
     */
    private void getNowAddress() {
        PermissionGen.with(getActivity())
                .addRequestCode(11)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
        // LOCATION_TYPE_SHOW places the blue dot without following it, and interval 20000 means a
        // new fix about every 20 seconds, each calling onMyLocationChange.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.interval(20000);
        myLocationStyle.showMyLocation(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gps_point));
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        // A zero stroke width and transparent colours leave only the custom gps_point icon
        // visible.
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * A route needs both ends resolved. A missing phone address offers to re-enable positioning,
     * and a missing device address offers a precise-location request. Only with both present does
     * the map chooser open.
     */
    private void navigation() {
        if(lastAddress!=null&&!"".equals(lastAddress)){
            if(myAddress!=null&&!"".equals(myAddress)){
                showPopupMap();
            }else{
                SnackbarUtils.Long(myTitle, "未获取到当前位置")
                        .backColor(getResources().getColor(R.color.colorPrimary))
                        .setAction("获取当前位置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Turning the layer on again triggers new fixes through
                                // onMyLocationChange, which re-geocodes into myAddress.
                                aMap.setMyLocationEnabled(true);
                            }
                        }).show();
            }
        }else{
            SnackbarUtils.Long(myTitle, "未获取到设备位置")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .setAction("获取设备最后位置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes through getAccurateAddress, so a tap while a request is pending
                            // does nothing. Unlike the ll_loaction button, it does not register
                            // the broadcast receiver.
                            getAccurateAddress();
                        }
                    }).show();
        }
    }

    @SuppressLint("WrongConstant")
    private void showPopupMap() {
        if(popViewMap==null){
            popViewMap=View.inflate(getActivity(), R.layout.popup_map_choose, null);
        }

        Button btn_gaode=(Button)popViewMap.findViewById(R.id.btn_gaode);
        Button btn_baidu=(Button)popViewMap.findViewById(R.id.btn_baidu);
        Button bt_cancle=(Button)popViewMap.findViewById(R.id.btn_pop_cancel);
        // Full screen width and one third of the height, in pixels: a 1080x1920 screen gives a
        // 1080x640 popup.
        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels*1/3;

        final PopupWindow popupWindow=new PopupWindow(popViewMap,width,height);
        // The popup gets a transparent background drawable and outside-touchable is turned on, so
        // a tap outside dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second setSoftInputMode call replaces the value set by the first one.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        btn_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the Amap app is installed, its route scheme is opened directly with the
                // latitude-first start and end points. Otherwise the web route page is opened in a
                // browser, with longitude first in each point.
                if(ContainsUtil.isAvilible(getActivity(),"com.autonavi.minimap")){
                    intent_navigation=new Intent();
                    intent_navigation.setAction(Intent.ACTION_VIEW);
                    intent_navigation.addCategory(Intent.CATEGORY_DEFAULT);
                    intent_navigation.setData(Uri.parse("androidamap://route?sourceApplication=amap&slat="+my_LatLng.latitude+"&slon="+my_LatLng.longitude+"&dlat="+last_Latlng.latitude+"&dlon="+last_Latlng.longitude+"&dname="+lastAddress+"&dev=0&t=1"));
                    intent_navigation.setPackage("com.autonavi.minimap");
                    popupWindow.dismiss();
                    ActivityChangeUtil.startActivity(getActivity(),intent_navigation);
                }else{
                    // trim() applies only to the final literal, so the URL as a whole is not
                    // trimmed.
                    String url = "http://uri.amap.com/navigation?" +
                            "from="+my_LatLng.longitude+","+my_LatLng.latitude+","+myAddress+
                            "&to="+last_Latlng.longitude+","+last_Latlng.latitude+","+lastAddress+
                            "&via=&mode=bus&policy=2&src="+ApplicationInfoUtil.getApplicationName(getActivity())
                            +"&coordinate=gaode"+"&callnative=0".trim();
                    intent_navigation = new Intent();
                    intent_navigation.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent_navigation.setData(content_url);
                    popupWindow.dismiss();
                    ActivityChangeUtil.startActivity(getActivity(),intent_navigation);
                }
            }
        });


        btn_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Baidu expects its own coordinate system, so both points are converted from the
                // Amap values. The code reads index 1 of the result as latitude and index 0 as
                // longitude.
                if(ContainsUtil.isAvilible(getActivity(),"com.baidu.BaiduMap")){
                    intent_navigation=new Intent();
                    double[] myLocation=GpsUtil.gaoDeToBaidu(my_LatLng.longitude,my_LatLng.latitude);
                    double[] lastLocation=GpsUtil.gaoDeToBaidu(last_Latlng.longitude,last_Latlng.latitude);
                    intent_navigation.setData(Uri.parse("baidumap://map/direction?" +
                            "origin=name:"+myAddress+"|latlng:"+myLocation[1]+","+myLocation[0]+
                            "&destination=name:"+lastAddress+"|latlng:"+lastLocation[1]+","+lastLocation[0]+
                            "&mode=transit&sy=3&index=0&target=1"));
                    popupWindow.dismiss();
                    ActivityChangeUtil.startActivity(getActivity(),intent_navigation);
                }else{
                    // The web route also passes myCity and lastCity as origin and destination
                    // regions. Empty cities go in as empty parameters.
                    double[] myLocation=GpsUtil.gaoDeToBaidu(my_LatLng.longitude,my_LatLng.latitude);
                    double[] lastLocation=GpsUtil.gaoDeToBaidu(last_Latlng.longitude,last_Latlng.latitude);
                    String url =	"http://api.map.baidu.com/direction?" +
                            "origin=latlng:"+myLocation[1]+","+myLocation[0]+"|name:"+myAddress+
                            "&destination=latlng:"+lastLocation[1]+","+lastLocation[0]+"|name:"+lastAddress+
                            "&mode=transit&origin_region="+myCity+"&destination_region="+lastCity+
                            "&output=html&src="+ApplicationInfoUtil.getApplicationName(getActivity());

                    intent_navigation = new Intent();
                    intent_navigation.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent_navigation.setData(content_url);
                    popupWindow.dismiss();
                    ActivityChangeUtil.startActivity(getActivity(),intent_navigation);
                }
            }
        });


        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Dismissing the popup, whether by a button, an outside tap or back, restores full window
        // opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // Dims the activity window to half opacity while the popup is open. The dismiss listener
        // above undoes this.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.showAtLocation(popViewMap, Gravity.BOTTOM, 0, 0);
    }

    @SuppressLint("WrongConstant")
    private void showPopupMode() {
        if(popViewMode==null){
            popViewMode=View.inflate(getActivity(), R.layout.popup_map_mode, null);
        }

        Button btn_day=(Button)popViewMode.findViewById(R.id.btn_pop_day);
        Button btn_night=(Button)popViewMode.findViewById(R.id.btn_pop_night);
        Button btn_satellite=(Button)popViewMode.findViewById(R.id.btn_pop_satellite);
        Button btn_navi=(Button)popViewMode.findViewById(R.id.btn_pop_navi);
        // Integer math gives 80% width rounded down to a multiple of 8 pixels: 1080 / 10 = 108,
        // times 8 = 864.
        int width=getResources().getDisplayMetrics().widthPixels/10*8;
        int height=getResources().getDisplayMetrics().heightPixels*1/3;

        final PopupWindow popupWindow=new PopupWindow(popViewMode,width,height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        btn_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });


        btn_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        });


        btn_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        });


        btn_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                aMap.setMapType(AMap.MAP_TYPE_NAVI);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        // Centred, shifted 50 pixels down.
        popupWindow.showAtLocation(popViewMode, Gravity.CENTER, 0, 50);
    }

    @Override
    public void onMyLocationChange(Location location) {
        double now_latitude=location.getLatitude();
        double now_longitude=location.getLongitude();
        // A 0,0 fix counts as a failed position. The last saved phone coordinates are used
        // instead, and with none saved the method stops after a toast.
        if (now_latitude == 0 && now_longitude == 0) {
            String lastmyLatitude = SharedPreferencesUtil.getValue(getActivity(), "myLatitude", "");
            String lastmyLongitude = SharedPreferencesUtil.getValue(getActivity(), "myLongitude", "");
            if ("".equals(lastmyLatitude) || "".equals(lastmyLongitude)) {
                ToastUtil.getShortToast(getActivity(),"获取位置失败");
                return;
            }
            my_LatLng=new LatLng(Double.parseDouble(lastmyLatitude),Double.parseDouble(lastmyLongitude));
            now_latitude=Double.parseDouble(lastmyLatitude);
            now_longitude=Double.parseDouble(lastmyLongitude);
        }

        // Saved as decimal strings so the 0,0 fallback above can parse them back with
        // Double.parseDouble.
        SharedPreferencesUtil.putValue(getActivity(), "myLatitude", String.valueOf(now_latitude));
        SharedPreferencesUtil.putValue(getActivity(), "myLongitude", String.valueOf(now_longitude));

        my_LatLng=new LatLng(now_latitude,now_longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(my_LatLng));

        LatLonPoint lp = new LatLonPoint(now_latitude, now_longitude);
        // Searches within 200 metres of the point, with the coordinates given in the Amap system.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

    }

    /**
     * Receives device-location updates after a precise-location request. The fragment registers it
     * on the activity on each ll_loaction tap and unregisters it on a GPS result, on timeout or in
     * onDestroy.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("ACTION_RECEIVER_WIFISETTING_GETED".equals(action)){
                LocationInfo2 locationInfo2 = (LocationInfo2) intent.getSerializableExtra("locationInfo");
                // Only results that carry both data and a point are shown; anything else is
                // ignored, and the timer keeps running.
                if(locationInfo2!=null&&locationInfo2.getData()!=null&&locationInfo2.getData().getPoint()!=null) {
                    showEquipmentAddress(locationInfo2);
                }
            }
        }
    }


    /**
     * Handles one broadcast result. A GPS fix (mode 3) is final: it stops the timer, unregisters
     * the receiver, clears the request flag and restores the button. Base-station and WIFI fixes
     * are interim, so the spinner stays, the flag stays set and the text says a more precise
     * position is coming.
     */
    private void showEquipmentAddress(LocationInfo2 locationInfo2) {
        String locationMode;
        int mode=locationInfo2.getData().getMode();
        // Mode codes map to labels: 1 base-station, 2 WIFI, 3 GPS, and anything else unknown.
        if(mode==1){
            locationMode="基站定位";
        }else if(mode==2){
            locationMode="WIFI定位";
        }else if(mode==3){
            locationMode="GPS定位";
        }else {
            locationMode="未知";
        }
        int deviation=locationInfo2.getData().getDeviation();
        int battery=locationInfo2.getData().getBattery();

        // Only the GPS label ends the wait. For example, a WIFI fix with deviation 40 shows "40米"
        // and keeps waiting.
        if(locationMode.equals("GPS定位")){
            time=0;
            handler.removeCallbacks(runnable_Time);
            tvNotice.setText(locationInfo2.getData().getAddress()+"\n定位时间: "+locationInfo2.getData().getTime()+
                    "   定位方式: "+locationMode+"\n定位精度: "+deviation+"米   电量: "+battery+"%");
            // The null check keeps unregisterReceiver from being called before any receiver was
            // created.
            if(myBroadCastReceiver!=null) {
                isRequestAccurateAddress=false;
                getActivity().unregisterReceiver(myBroadCastReceiver);
            }
            loading2.setVisibility(View.GONE);
            ivAccurate.setVisibility(View.VISIBLE);
            llLoaction.setEnabled(true);


        }else{
            // Reasserts the waiting state, in case an interim result arrives after something else
            // restored the button.
            loading2.setVisibility(View.VISIBLE);
            ivAccurate.setVisibility(View.GONE);
            llLoaction.setEnabled(false);

            isRequestAccurateAddress=true;

            tvNotice.setText(locationInfo2.getData().getAddress()+"\n定位时间: "+locationInfo2.getData().getTime()+
                    "   定位方式: "+locationMode+"\n定位精度: "+deviation+"米   电量: "+battery+"%"+
                    "   正在获取更精确的位置");
        }

        lastAddress=locationInfo2.getData().getAddress();
        // The point's latitude and longitude come as strings and are parsed here. The marker and
        // camera below depend on this value.
        last_Latlng=new LatLng(Double.parseDouble(locationInfo2.getData().getPoint().getLatitude()),Double.parseDouble(locationInfo2.getData().getPoint().getLongitude()));
        // The existing marker is moved if there is one. Otherwise one flat, non-draggable marker
        // is created with the address as its title and kept for later moves.
        if(markerLocation!=null) {
            markerLocation.setPosition(last_Latlng);
            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }else{
            //位置标注点
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(last_Latlng);
            markerOption.title(locationInfo2.getData().getAddress());
            markerOption.draggable(false);//设置Marker不可拖动
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.location_equipment_marker)));
            markerOption.setFlat(true);
            markerLocation = aMap.addMarker(markerOption);

            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }
        // Every broadcast result is stored unconditionally, without the time check that
        // resultLastAddressSuccess applies. These keys are read by showLastEquipmentAddress and
        // compared in resultLastAddressSuccess.
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastLatitude", ""+locationInfo2.getData().getPoint().getLatitude());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastLongitude", ""+locationInfo2.getData().getPoint().getLongitude());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastAddress", locationInfo2.getData().getAddress());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastTime", locationInfo2.getData().getTime());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastMode", locationInfo2.getData().getMode());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastBattery", locationInfo2.getData().getBattery());
        SharedPreferencesUtil.putValue(getActivity(), "equipmentLastDeviation", locationInfo2.getData().getDeviation());

        // Resolves the device point again, so the geocoded text in lastAddress replaces the
        // server's text once it returns.
        LatLonPoint lp = new LatLonPoint(last_Latlng.latitude, last_Latlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(lp, 200,
                GeocodeSearch.AMAP);
        geocoderSearch2.getFromLocationAsyn(query);

    }

    /**
     * Restores the device position saved in preferences. With no saved coordinates it falls back
     * to locating the phone. Missing numeric values default to 0, so the mode shows as unknown and
     * the deviation and battery as 0.
     */
    private void showLastEquipmentAddress() {
        String equipmentLastLatitude = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastLatitude", "");
        String equipmentLastLongitude = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastLongitude", "");
        String equipmentLastAddress = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastAddress", "");
        String equipmentLastTime = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastTime", "");
        int equipmentLastMode = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastMode", 0);
        int equipmentLastDeviation = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastDeviation",0);
        int equipmentLastBattery = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastBattery", 0);

        if(equipmentLastLatitude.equals("")||equipmentLastLongitude.equals("")){
            getNowAddress();
            return;
        }
        // Both coordinates are known to be non-empty here and are parsed as doubles.
        last_Latlng=new LatLng(Double.parseDouble(equipmentLastLatitude),Double.parseDouble(equipmentLastLongitude));
        String locationMode;

        if(equipmentLastMode==1){
            locationMode="基站定位";
        }else if(equipmentLastMode==2){
            locationMode="WIFI定位";
        }else if(equipmentLastMode==3){
            locationMode="GPS定位";
        }else {
            locationMode="未知";
        }

        // Uses the same notice layout as the live results: address, time, mode, accuracy in metres
        // and battery percent.
        tvNotice.setText(equipmentLastAddress+"\n定位时间: "+equipmentLastTime+
                "   定位方式: "+locationMode+"\n定位精度: "+equipmentLastDeviation+"米   电量: "+equipmentLastBattery+"%");

        // Unlike the live paths, this marker gets no title.
        if(markerLocation!=null) {
            markerLocation.setPosition(last_Latlng);
            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }else{
            //位置标注点
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(last_Latlng);
            markerOption.draggable(false);//设置Marker不可拖动
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.location_equipment_marker)));
            markerOption.setFlat(true);
            markerLocation = aMap.addMarker(markerOption);

            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }

        // lastAddress is filled only by this reverse geocode, since the saved address text is
        // shown but not assigned.
        LatLonPoint lp = new LatLonPoint(last_Latlng.latitude, last_Latlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(lp, 200,
                GeocodeSearch.AMAP);
        geocoderSearch2.getFromLocationAsyn(query);

        // A saved position ends any pending request, so the precise-location request is allowed
        // again.
        isRequestAccurateAddress=false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 11)
    public void doSomething() {
    }

    @PermissionFail(requestCode = 11)
    public void doFailSomething() {
        ToastUtil.getLongToast(getActivity(), "拒绝开启相应的权限,可能造成程序功能无法正常使用");
    }


    @OnClick({R.id.btn_increase, R.id.btn_decrease, R.id.ll_navigation, R.id.ll_fence,R.id.ll_loaction,R.id.ll_address,R.id.iv_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_increase:
                // At 19 the + button does nothing, and at 3 the - button does nothing, so the zoom
                // stays within 3 to 19.
                if(currentMapZoom<maxMapZoom){
                    currentMapZoom++;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom));
                }
                break;
            case R.id.btn_decrease:
                if(currentMapZoom>minMapZoom){
                    currentMapZoom--;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom));
                }
                break;
            case R.id.ll_navigation:
                navigation();
                break;
            case R.id.ll_fence:
                Intent intent = new Intent(getActivity(), ElectricFenceListActivity.class);
                ActivityChangeUtil.startActivity(getActivity(), intent);
                break;
            // Registers the receiver before sending the request, so a broadcast that follows the
            // request has a receiver waiting for it. The same receiver and filter objects are
            // reused across taps.
            case R.id.ll_loaction:
                if(myBroadCastReceiver==null){
                    myBroadCastReceiver=new MyBroadCastReceiver();
                }
                if(intentFilter==null){
                    intentFilter=new IntentFilter();
                }
                intentFilter.addAction("ACTION_RECEIVER_WIFISETTING_GETED");
                // From Android 13 a dynamically registered receiver must declare its export state.
                // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getActivity().registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(myBroadCastReceiver, intentFilter);
                }
                // Shows the spinner and disables the button until a GPS fix, the 30-second timeout
                // or a failure re-enables it.
                loading2.setVisibility(View.VISIBLE);
                ivAccurate.setVisibility(View.GONE);
                llLoaction.setEnabled(false);
                getAccurateAddress();
                break;
            case R.id.ll_address:
                getNowAddress();
                break;
            case R.id.iv_mode:
                showPopupMode();
                break;
        }

    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultLastAddressSuccess(LocationInfo2 locationInfo2) {
        //取消不能多次同时调用的限制
        isRequestAccurateAddress=false;
        // No point means there is nothing to place, so the phone's own location is shown instead.
        // getData() itself is used without a null check.
        if(locationInfo2==null||locationInfo2.getData().getPoint()==null){
            tvNotice.setText("暂无设备位置信息");
            getNowAddress();
            return;
        }
        // Same 1/2/3 mode labels as the broadcast path.
        String locationMode;
        int mode=locationInfo2.getData().getMode();
        if(mode==1){
            locationMode="基站定位";
        }else if(mode==2){
            locationMode="WIFI定位";
        }else if(mode==3){
            locationMode="GPS定位";
        }else {
            locationMode="未知";
        }

        tvNotice.setText(locationInfo2.getData().getAddress()+"\n定位时间: "+locationInfo2.getData().getTime()+
                "   定位方式: "+locationMode+"\n定位精度: "+locationInfo2.getData().getDeviation()+"米   电量: "+locationInfo2.getData().getBattery()+"%");

        // The server's address text fills lastAddress at once, so navigation can proceed before
        // the reverse geocode replaces it.
        lastAddress=locationInfo2.getData().getAddress();
        last_Latlng=new LatLng(Double.parseDouble(locationInfo2.getData().getPoint().getLatitude()),Double.parseDouble(locationInfo2.getData().getPoint().getLongitude()));
        if(markerLocation!=null) {
            markerLocation.setPosition(last_Latlng);
            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }else{
            //位置标注点
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(last_Latlng);
            markerOption.draggable(false);//设置Marker不可拖动
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.location_equipment_marker)));
            markerOption.setFlat(true);
            markerLocation = aMap.addMarker(markerOption);

            aMap.moveCamera(CameraUpdateFactory.newLatLng(last_Latlng));
        }

        lastAddress=locationInfo2.getData().getAddress();
        // Reverse geocodes the device point to get lastCity for the Baidu web route and a cleaned
        // lastAddress.
        LatLonPoint lp = new LatLonPoint(last_Latlng.latitude, last_Latlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(lp, 200,GeocodeSearch.AMAP);
        geocoderSearch2.getFromLocationAsyn(query);

        //只有本地时间比当前数据传输的时间早的时候,本地才保存
        String lastTime = SharedPreferencesUtil.getValue(getActivity(), "equipmentLastTime", "");
        // The incoming fix is saved only if it is not older than the stored one. The code skips
        // saving when compareDate2 returns -1, which the log text describes as the stored time
        // being the later one. An empty stored time is passed to compareDate2 as it is.
        String  nowTime=locationInfo2.getData().getTime();



        if(MyTimeUtil.compareDate2(lastTime,nowTime)==-1){
            LogUtil.logE("本地时间在当前数据的时间之后");
        }else{
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastLatitude", ""+locationInfo2.getData().getPoint().getLatitude());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastLongitude", ""+locationInfo2.getData().getPoint().getLongitude());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastAddress", locationInfo2.getData().getAddress());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastTime", locationInfo2.getData().getTime());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastMode", locationInfo2.getData().getMode());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastBattery", locationInfo2.getData().getBattery());
            SharedPreferencesUtil.putValue(getActivity(), "equipmentLastDeviation", locationInfo2.getData().getDeviation());
        }
    }

    @Override
    public void resultLastAddressFail(String result)
    {
        //取消不能多次同时调用的限制
        isRequestAccurateAddress=false;
        tvNotice.setText(""+result);
        ToastUtil.getShortToast(getActivity(),""+result);
        getNowAddress();
    }

    @Override
    public void resultAccurateAddressSuccess(String result) {
        handler.postDelayed(runnable_Time,1000);
    }

    @Override
    public void resultAccurateAddressFail(String result) {
        isRequestAccurateAddress=false;
        loading2.setVisibility(View.GONE);
        ivAccurate.setVisibility(View.VISIBLE);
        llLoaction.setEnabled(true);

        // Only messages containing "不在线" (offline) are toasted; other failure texts are dropped
        // silently before falling back.
        if(result.contains("不在线")){
            ToastUtil.getShortToast(getActivity(), ""+result);
        }
        getPresenter().getLastAddress(simpleName,MyApplication.currentImei);
    }

    /**
     * 每秒计时一次, 30秒超时
     */
    private Runnable runnable_Time = new Runnable() {
        // Runs every second on the handler. time counts how many runs have happened, and the
        // handler ends the wait once it reaches 30.
        @Override
        public void run() {
            time++;
            // After the 30th run reposting stops, so the timer cannot outlive the handler's
            // cleanup, even if that message were lost.
            if(time<=30){
                handler.sendEmptyMessage(HANDLER_TIME);
                handler.postDelayed(this,1000);
            }
        }
    };

    @Override
    protected LocationPresenter createPresenter() {
        return new LocationPresenter();
    }
}
