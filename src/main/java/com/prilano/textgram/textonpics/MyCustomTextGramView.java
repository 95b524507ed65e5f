/*
 * Shows a bitmap in a square view, one screen width on each side, and lets the user zoom and pan
 * it. Callers assign bmp and then call setImageBitmap(). That picks a zoom range so the bitmap
 * covers the square and clamps the offset. Touch events feed a ScaleGestureDetector and, while no
 * pinch is active, a GestureDetector. Their callbacks update the shared scaleFactor, curX and
 * curY, which onDraw applies.
 */
package com.prilano.textgram.textonpics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

/**
 *Custom view to display a custom-resized bitmap that can be panned and zoomed
 */
public class MyCustomTextGramView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
	
	/**
	 * This is assigned directly by callers. A recycled bitmap is dropped here rather than drawn.
	 */
	Bitmap bmp;
	/**
	 * Both are set from the screen width, so the view is square.
	 */
	float availableWidth, availableHeight;
	float min_zoom = 0.25f;
	float max_zoom = 1f;
	private GestureDetector gd;
	private ScaleGestureDetector sgd;
	private MyApplication myApplication;
	float scaleFactor;
	
	public MyCustomTextGramView(Context context) {
		super(context);
		gd = new GestureDetector(context, this);
		sgd = new ScaleGestureDetector(context, this);
		myApplication =  (MyApplication)context.getApplicationContext();
		initializePositions();
	}

	void initializePositions(){
		availableWidth = myApplication.getScreenWidth();
		availableHeight = myApplication.getScreenWidth();
		
		scaleFactor = 1f;
	}
	
	/**
	 * These are offsets in unscaled bitmap pixels, because onDraw scales the canvas before
	 * drawing. The on-screen shift is therefore curX times scaleFactor.
	 */
	float curX, curY;
	
	@Override
	public void onMeasure(int wSpec, int hSpec){
		//the default ImageView wraps its content, so the size is set explicitly here
		setMeasuredDimension((int) availableWidth, (int) availableHeight);
	}
	
	@Override
	public void onDraw(Canvas c){
	
			super.onDraw(c);
			if(bmp != null){
				
				if(bmp.isRecycled()){
					Log.w("ResizeView", "I got a recycled Bitmap to Draw");
					bmp = null;
				}else{
					/** scale the canvas before drawing the bitmap */
					c.scale(scaleFactor, scaleFactor);
					c.drawBitmap(bmp, curX, curY, null);
				}
			}
	
	}
	
	/**
	 * These are the allowed offset ranges for curX and curY, recomputed whenever the zoom changes.
	 */
	float max_limit_x, min_limit_x, max_limit_y, min_limit_y;
	
	/**
	 * It needs a non-null bmp. Trace with padding 0, a view width of 1080, scaleFactor 1.5 and a
	 * bitmap width of 1000: 1080/1.5 is 720, so min_limit_x is 720 - 1000 = -280 and curX is
	 * clamped to [-280, 0]. If the bitmap is narrower than the visible area, min is raised to max,
	 * which pins the offset.
	 */
	void setLimits(){
		
			max_limit_x = -PicResizeTextGramActivity.padding;
			max_limit_y = -PicResizeTextGramActivity.padding;
			min_limit_x = (availableWidth/scaleFactor - bmp.getWidth() - max_limit_x);
			min_limit_y = (availableHeight/scaleFactor - bmp.getHeight() - max_limit_y);
			
			if(min_limit_x > max_limit_x) min_limit_x = max_limit_x;
			if(min_limit_y > max_limit_y) min_limit_y = max_limit_y;
			
			curX = Math.min(Math.max(min_limit_x, curX), max_limit_x);
			curY = Math.min(Math.max(curY,min_limit_y), max_limit_y);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e){
		
		boolean ret = false;
		super.onTouchEvent(e);
		
		// A down event with no bitmap returns false, so the view receives no further events of
		// that gesture.
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			if(bmp == null){
				return ret;
			}else{
				ret = true;
			}
		}else{
			ret = true;
		}
		sgd.onTouchEvent(e);
		// Panning and flinging are ignored during a pinch, so the two gestures do not fight.
		if(scaling == false) gd.onTouchEvent(e);
		if(e.getAction() == MotionEvent.ACTION_UP){
			scaling = false;
			scrolling = false;
		}
		
		return true;
	}
	
	/**
	 *Applies the zoom range and scroll limits for the current bitmap
	 */
	synchronized void setImageBitmap(){
		
		// This must run after bmp is assigned. A missing or recycled bitmap is cleared and nothing
		// is recomputed.
		if(bmp == null || bmp.isRecycled()){
			bmp = null;
		}else{
			setScaleZoom();
			setLimits();
		invalidate();
	}
	}

	void setScaleZoom(){
		/** zoom range so that the bitmap covers the square view */
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		// Example: with a screen width of 1080 and a 2000x1000 bitmap, x is 0.54 and y is 1.08. So
		// min_zoom is 1.08, max_zoom is 2.16 and the start zoom is 1.62. At min_zoom the shorter
		// side exactly fills the view.
		float x = myApplication.getScreenWidth() / w;
		float y = myApplication.getScreenWidth() / h;
		min_zoom = Math.max(x, y);
	    max_zoom = min_zoom * 2;
		scaleFactor = (min_zoom + max_zoom) / 2;
	    invalidate();
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}
	
	//Momentum motion
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velX, float velY) {
		
		scrolling = true;
		// The event time is divided down into (0, 1], so 123456 becomes 0.123456. Each velocity is
		// divided by 10 until its magnitude is at most 1, so 2500 becomes 0.25. The fling
		// therefore moves the image less than one pixel in one step.
		float ratio = arg1.getEventTime() ;
		while(ratio > 1.0f) ratio /= 10.0f;
		while(Math.abs(velX) > 1f) velX /= 10.0f;
		while(Math.abs(velY) > 1f) velY /= 10.0f;
		float dx = velX * ratio;
		float dy = velY * ratio;
		if(dx < 0){
			curX = Math.max(min_limit_x, curX + dx);
		}else{
			curX = Math.min(max_limit_x, curX + dx);
		} 
		if(dy < 0){
			curY = Math.max(min_limit_y, curY + dy);
		}else{
			curY = Math.min(max_limit_y, curY + dy);
		}
		invalidate();
		
		return true;
	}
	
	public void animateStart(){
	
	}
	
	public void onFinish(){
		
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {
		
		if(bmp == null || scrolling == true){
			
		}else{
			if(scaling == false){
				
			}
		}
	}
	
	boolean scaling = false, scrolling = false;
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		scrolling = true;
		// GestureDetector reports the distance as the last position minus the current one.
		// Subtracting it moves the image with the finger, clamped to the limits.
		if(dx > 0) curX = Math.max(min_limit_x, curX - dx);
		else curX = Math.min(max_limit_x, curX - dx);
		if(dy > 0) curY = Math.max(min_limit_y, curY - dy);
		else curY = Math.min(max_limit_y, curY - dy);
		
		invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		scaleFactor *= detector.getScaleFactor();
		// Clamping keeps the bitmap covering the view. The limits are then recomputed because the
		// visible area in bitmap pixels changes with zoom.
		scaleFactor = Math.max(min_zoom,Math.min(scaleFactor, max_zoom));
		setLimits();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector arg0) {
		scaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector arg0) {
		scaling = false;
	}

	
	
	@Override
	public boolean getAdjustViewBounds() {

		return super.getAdjustViewBounds();
	}

	@Override
	public Drawable getDrawable() {
	
		return super.getDrawable();
	}

	@Override
	public boolean hasOverlappingRendering() {

		return super.hasOverlappingRendering();
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {

		super.onPopulateAccessibilityEvent(event);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		
		super.setImageDrawable(drawable);
	}

	@Override
	public void setMaxHeight(int maxHeight) {

		super.setMaxHeight(maxHeight);
	}

	@Override
	public void setVisibility(int visibility) {
	
		super.setVisibility(visibility);
	}

}
