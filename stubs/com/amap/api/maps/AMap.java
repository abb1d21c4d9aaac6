/*
 * Plain stand-in for AMap's map controller (the native map engine cannot run here): keeps the camera,
 * map type, zoom limits and everything added, and notifies the listeners. Readers of what was
 * drawn: getMapScreenMarkers(), getPolylines(), getCameraPosition(), getMapType().
 * While my-location is enabled it reports the phone's own position to the OnMyLocationChangeListener
 * (and draws it with the style's icon), taken from Android's LocationManager: the newest last known
 * fix of its enabled providers, then their updates until disabled. Without a fix or without the
 * location permission it reports a Location at 0,0, as the SDK does when locating fails.
 */
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 3, maxZoom = 19;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    // No indoor maps or traffic layer to draw here.
    public void showIndoorMap(boolean enable) {
    }

    public void setTrafficEnabled(boolean enable) {
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : Math.max(minZoom, Math.min(maxZoom, update.zoom));
        camera = new CameraPosition(target, zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, view);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public List<Marker> getMapScreenMarkers() {
        // Unlike AMap, which gives only the markers inside the current screen, this stub returns
        // every added marker wherever it lies.
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    // Each enabling locates again: the first report comes on the main looper, after the caller's setup.
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext().getApplicationContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(updates);
        myLocationEnabled = enabled;
        view.invalidate();
        if (!enabled) return;
        Location fix = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) fix = last;
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        }
        final Location first = fix;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(first);
            }
        });
    }

    private void report(Location fix) {
        if (!myLocationEnabled) return;
        myLocation = fix;
        view.invalidate();
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(fix != null ? fix : new Location(""));
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // Degrees per pixel at the current zoom (256 px tiles, the whole world 360 degrees wide at zoom 0).
    private double degreesPerPixel() {
        // Unlike AMap's Mercator projection, degrees map linearly on both axes, so north-south
        // distances away from the equator come out too short; e.g. at zoom 10 one pixel is 360 /
        // (256 × 1024) ≈ 0.00137 degrees.
        return 360 / (256 * Math.pow(2, camera.zoom));
    }

    private PointF project(LatLng p, int w, int h) {
        double d = degreesPerPixel();
        return new PointF((float) (w / 2 + (p.longitude - camera.target.longitude) / d),
                (float) (h / 2 - (p.latitude - camera.target.latitude) / d));
    }

    void click(float x, float y, int w, int h) {
        if (mapClickListener == null) return;
        double d = degreesPerPixel();
        mapClickListener.onMapClick(new LatLng(camera.target.latitude - (y - h / 2) * d, camera.target.longitude + (x - w / 2) * d));
    }

    void draw(Canvas canvas, int w, int h) {
        // The map type only picks the background colour, with no tiles or imagery as in AMap, and
        // MAP_TYPE_NAVI falls through to the normal colour.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF4E6B3A : mapType == MAP_TYPE_NIGHT ? 0xFF1D2C4D : 0xFFF2EFE9);
        paint.setStyle(Paint.Style.FILL);
        for (Circle c : circles) {
            if (c.getCenter() == null) continue;
            PointF p = project(c.getCenter(), w, h);
            paint.setColor(c.getFillColor());
            // The radius turns from metres to degrees at 111320 m per degree whatever the
            // latitude, unlike AMap's geodesic circles; e.g. 1000 m at zoom 10 is 1000 / 111320 /
            // 0.00137 ≈ 6.5 px.
            canvas.drawCircle(p.x, p.y, (float) (c.getRadius() / 111320 / degreesPerPixel()), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline l : polylines) {
            paint.setColor(l.getColor());
            paint.setStrokeWidth(l.getWidth());
            PointF last = null;
            for (LatLng ll : l.getPoints()) {
                PointF p = project(ll, w, h);
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                last = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28);
        for (Marker m : markers) {
            if (m.getPosition() == null) continue;
            PointF p = project(m.getPosition(), w, h);
            if (m.getIcon() != null && m.getIcon().getBitmap() != null) {
                canvas.drawBitmap(m.getIcon().getBitmap(), p.x - m.getIcon().getBitmap().getWidth() / 2f, p.y - m.getIcon().getBitmap().getHeight(), null);
            } else {
                // Without a bitmap the marker is a 12 px dot in its hue, not AMap's pin image.
                paint.setColor(m.getIcon() == null ? Color.RED : Color.HSVToColor(new float[]{m.getIcon().getHue(), 1, 1}));
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
            if (m.isInfoWindowShown()) {
                paint.setColor(Color.BLACK);
                // Title and snippet are run together as one line of text 40 px above the point,
                // not shown in AMap's info-window bubble.
                canvas.drawText((m.getTitle() == null ? "" : m.getTitle()) + (m.getSnippet() == null ? "" : m.getSnippet()), p.x, p.y - 40, paint);
            }
        }
        if (myLocationEnabled && myLocation != null && myLocationStyle.isMyLocationShowing()) {
            PointF p = project(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), w, h);
            Bitmap icon = myLocationStyle.getMyLocationIcon() == null ? null : myLocationStyle.getMyLocationIcon().getBitmap();
            if (icon != null) canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            else {
                paint.setColor(Color.BLUE);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }
}
