// Stand-in for Google Play services maps (not served here): the view a SupportMapFragment shows. It
// draws a plain background with the markers as coloured dots and turns taps into map clicks: a
// touch that goes down and up without moving past the touch slop is a click, or a long click when
// held for at least the long-press timeout.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class MapCanvasView extends View {
    private static final int BACKGROUND = 0xFFE8EEE0;

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float dotRadius;
    private boolean tracking;
    private float downX;
    private float downY;

    MapCanvasView(Context context) {
        super(context);
        map = new GoogleMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dotRadius = 8 * context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (int i = 0; i < map.markerCount(); i++) {
            float[] p = map.markerPoint(i);
            paint.setColor(map.markerColor(i));
            canvas.drawCircle(p[0], p[1], dotRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    tracking = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    boolean longPress = event.getEventTime() - event.getDownTime()
                            >= ViewConfiguration.getLongPressTimeout();
                    map.tap(event.getX(), event.getY(), longPress);
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
