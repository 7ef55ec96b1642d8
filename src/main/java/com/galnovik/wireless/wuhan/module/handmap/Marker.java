/*
 * Holds one map marker: a bitmap plus its position in source-image pixels, with an optional click
 * listener, popup window and attached data object. containsTouch maps that source position into
 * view coordinates through the SubsamplingScaleImageView, so the hit test follows the current zoom
 * and pan.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class Marker {
    private PointF _pixels;

    private Bitmap _bitmap;

    private Listener _listener;

    private PopWindow _pop;

    private Object _object;

    public Marker(Bitmap bitmap, PointF pixels) {
        _pixels = pixels;
        _bitmap = bitmap;
    }

    /**
     * With no bitmap the width and height are 0, so the hit rectangle in containsTouch is empty.
     */
    public int getWidth() {
        return _bitmap != null ? _bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return _bitmap != null ? _bitmap.getHeight() : 0;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public void setPixels(PointF p) {
        _pixels = p;
    }

    public PointF getPixels() {
        return _pixels;
    }

    /**
     * For example, a source point mapped to view (100,200) with a 40x60 bitmap gives left 80,
     * right 120, top 140, bottom 200, and the touch is tested against that rectangle.
     */
    boolean containsTouch(SubsamplingScaleImageView parent, MotionEvent event) {
        PointF v = parent.sourceToViewCoord(getPixels());

        // The marker bitmap is anchored at its bottom centre
        int left = (int) v.x - getWidth()/2;
        int right = (int) v.x + getWidth()/2;
        int top = (int) v.y - getHeight();
        int bottom = (int) v.y;
        RectF rect = new RectF(left, top, right, bottom);
        Log.e("Marker", String.format("containsTouch==================left:%d,right:%d,top:%d,bottom:%d", left, right, top, bottom));
        Log.e("Marker", String.format("containsTouch==================event.getX():%f,event.getY():%f", event.getX(), event.getY()));
        return rect.contains(event.getX(), event.getY());

    }

    public void setListener(Listener listener) {
        _listener = listener;
    }

    Listener getListener() {
        return _listener;
    }

    public void setPopWindow(PopWindow pop) {
        _pop = pop;
    }

    public PopWindow getPopWindow() {
        return _pop;
    }

    public void setData(Object data) {
        _object = data;
    }

    public Object getData() {
        return _object;
    }

    /**
     * A coordinate of -1 on either axis marks a marker with no usable position.
     */
    public boolean isValid() {
        return _pixels.x != -1 && _pixels.y != -1;
    }


    interface Listener {
        void onClick(PointF pixels);
    }
}
