/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap, whose MapView is Android-only native code): a plain view drawing a grid, the markers around the
 * camera target and the target's coordinates; dragging moves the camera when gestures are on. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, whereas the AMap SDK's MapView needs them to
     * create, resume, pause, save and destroy its map.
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
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAF1E4);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);
        for (int x = 0; x < getWidth(); x += 80) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (int y = 0; y < getHeight(); y += 80) canvas.drawLine(0, y, getWidth(), y, paint);
        LatLng target = map.getCameraPosition().target;
        double pixelsPerDegree = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
        paint.setTextSize(24);
        for (Marker m : map.markers) {
            float x = (float) (getWidth() / 2f + (m.getPosition().longitude - target.longitude) * pixelsPerDegree);
            float y = (float) (getHeight() / 2f - (m.getPosition().latitude - target.latitude) * pixelsPerDegree);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y, 12, paint);
            paint.setColor(0xFF333333);
            canvas.drawText(m.getTitle(), x + 16, y, paint);
        }
        paint.setColor(0xFF666666);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude), 12, getHeight() - 12, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags move the camera here, but a pinch does not zoom as it does in the AMap SDK.
        if (!map.scrollGestures()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                map.drag(event.getX() - lastX, event.getY() - lastY, event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
