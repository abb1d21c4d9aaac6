/*
 * Plain stand-in for AMap's TextureMapView (native OpenGL renderer with map tiles; cannot run here):
 * draws what was added to its AMap (circles, polylines, markers with their info windows) over a plain
 * background, projecting around the camera target by the zoom level. A tap on the view becomes
 * AMap.OnMapClickListener.onMapClick with the LatLng under the finger. Destroying it stops the own
 * position's updates.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls are ignored; the map draws without onCreate, unlike AMap.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift is a click, even after a drag; nothing pans or zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            map.click(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}
