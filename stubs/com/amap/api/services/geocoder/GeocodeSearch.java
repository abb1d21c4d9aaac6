/*
 * Plain stand-in for AMap's geocoder (a web service that cannot be reached here): getFromLocationAsyn
 * answers on the main looper with rCode 1000 and an address made from the point itself:
 * formatAddress "北纬%.5f 东经%.5f附近" (南纬/西经 for negative values), city "坐标城市(%.1f,%.1f)".
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        String address = String.format(Locale.US, "%s%.5f %s%.5f附近", p.getLatitude() < 0 ? "南纬" : "北纬",
                Math.abs(p.getLatitude()), p.getLongitude() < 0 ? "西经" : "东经", Math.abs(p.getLongitude()));
        String city = String.format(Locale.US, "坐标城市(%.1f,%.1f)", p.getLatitude(), p.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address, city));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }
}
