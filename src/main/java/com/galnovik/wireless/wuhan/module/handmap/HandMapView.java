/*
 * Stacks a MapView and a popup container that floats above the tapped marker. Activities supply an
 * image and markers, then call showOrHideWindow or requestFocusMarker. Those methods swap the
 * popup content, set its visibility and request a layout. onLayout then places the popup just
 * above the current touch marker, or the previous one, in view coordinates. onDestroy recycles the
 * map and nulls both children.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.util.ArrayList;

public class HandMapView extends FrameLayout{
	
	/**
	 * Holds the gap in pixels between a marker's top and the popup's bottom, 10dp at the current
	 * density. It is static, so the most recently constructed view sets it for all instances.
	 */
	private static int WINDOW_SIDE = 0;
	
	private MapView mapView;
	private FrameLayout popWindow;
	
	public HandMapView(Context context, AttributeSet attr){
		super(context, attr);
		mapView = new MapView(context, attr);
		mapView.setMinimumScaleType(MapView.SCALE_TYPE_CENTER_CROP);
		addView(mapView);
		
		popWindow = new FrameLayout(context);
		addView(popWindow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		popWindow.setVisibility(View.GONE);
		
		WINDOW_SIDE = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * This constructor creates no children and leaves mapView and popWindow null; methods that
	 * check mapView for null return early in that case.
	 */
	public HandMapView(Context context) {
		super(context);
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.MarginLayoutParams lp;
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		
		Log.e("HandMapView", sizeWidth+","+sizeHeight);
		
		int width = 0;
		int height = 0;
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The cast holds because FrameLayout children get FrameLayout.LayoutParams, which
			// subclasses MarginLayoutParams.
			lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;
			width = Math.max(width, childWidth);
			height = Math.max(height, childHeight);
			
			Log.e("HandMapView", String.format("onMeasure================width:%d,height:%d", width, height));
		}

		// An exact spec keeps its size, and any other mode takes the widest and tallest child
		// including margins.
		sizeWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
		sizeHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
		setMeasuredDimension(sizeWidth, sizeHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// FrameLayout places both children first, and then only the popup is moved.
		super.onLayout(changed, left, top, right, bottom);
		if(mapView==null)
			return;
		Marker marker = mapView.getTouchMarker();
		// Falls back to the previous touch marker when no marker is currently touched.
		if(marker==null)
			marker = mapView.getPreTouchMarker();
		 
		if(marker!=null){
			if(popWindow.getVisibility()==View.VISIBLE){
	            PointF v = mapView.sourceToViewCoord (marker.getPixels ());
				int pop_width = popWindow.getMeasuredWidth();
				int pop_height = popWindow.getMeasuredHeight();
				// For example, a marker at view point (300, 500) with bitmap height 40,
				// WINDOW_SIDE 30 and a 200x80 popup gives left 200, top 350, right 400 and bottom
				// 430. That centers the popup on the marker just above its bitmap.
				int pop_bottom = (int) v.y - marker .getBitmap().getHeight() - WINDOW_SIDE;
				int pop_left =(int) v.x - pop_width / 2 ;
				int pop_top = pop_bottom - pop_height;
				int pop_right = pop_left + pop_width ;
				Log.e("HandMapView", String.format("onLayout=============pop_width:%d,pop_height:%d", pop_width, pop_height));
				Log.e("HandMapView", String.format("onLayout=============l:%d,r:%d,t:%d,b:%d", pop_left, pop_right,
						pop_top, pop_bottom));		
				popWindow.layout(pop_left, pop_top , pop_right, pop_bottom);
			}
		}
	}
	
	public ViewGroup getWindow_2(){
		return popWindow;
	}
	
	public void setMapImage(ImageSource source){
		if(mapView !=null)
			mapView.setImage(source);
	}
	
	public void setMarker(ArrayList<Marker> markers){
		if(mapView !=null)
			mapView.addMarkers(markers);
	}
	
	/**
	 * Stores the old touch marker as the previous one and animates the new marker's source point
	 * to the center over 500 ms. It then shows the popup without the click toggle, so the popup is
	 * never hidden here.
	 */
	public void requestFocusMarker(Marker marker){
		if(mapView.getTouchMarker()!=null)
			mapView.setPreTouchMarker(mapView.getTouchMarker());
		mapView.setTouchMarker(marker);
		PointF center = new PointF (marker.getPixels ().x, marker.getPixels ().y);
		mapView.animateCenter (center).withDuration (500).start ();
		showOrHideWindow(marker, false);
	}
	
	public void showOrHideWindow(final Marker marker){
		showOrHideWindow(marker, true);
	}

	/**
	 * Hides the popup only on a click, and only when it is visible and the previous and current
	 * touch markers are the same; otherwise it shows the popup. The content is replaced only when
	 * those markers differ, and a marker with no popup leaves the container empty. requestLayout
	 * makes onLayout reposition the popup.
	 */
	private void showOrHideWindow(final Marker marker, boolean useClick) {
		int v = popWindow.getVisibility();
		if (v == View.VISIBLE && mapView.getPreTouchMarker() == mapView.getTouchMarker() && useClick) {
			popWindow.setVisibility(View.GONE);
			
		} else {
			
			popWindow.setVisibility(View.VISIBLE);
			if (mapView.getPreTouchMarker() != mapView.getTouchMarker()) {
				popWindow.removeAllViews();
				if (marker.getPopWindow() != null) {
					popWindow.addView(marker.getPopWindow().getView());
				} 
			}
		}
		requestLayout();
	}
	
	public MapView getMapView(){
		return mapView;
	}

	/**
	 * Recycles the map's image and drops both children, after which setMapImage and setMarker do
	 * nothing.
	 */
	public void onDestroy(){
		if(mapView!=null)
			mapView.recycle();
		popWindow = null;
		mapView = null;
	}
}
