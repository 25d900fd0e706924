/*
 * Draws a horizontal strip compass in which a window cut from a long heading-scale bitmap sits
 * between a background and a foreground frame. The constructor sizes all bitmaps from the portrait
 * height of the display. setData moves the window for a new angle, and invalidate makes onDraw
 * paint the three layers again.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class Compass extends View {

	DisplayMetrics metrics = getResources().getDisplayMetrics();
	int width, height;
	int dialWidth, dialHeight, scaleWidth, scaleHeight;

	Paint paint;
	Resources resources;
	BitmapFactory.Options decodeOptions;
	Bitmap bgRaw, bgBitmap, fgRaw, fgBitmap, scaleRaw, scaleBitmap, pointerBitmap;

	public Compass(Context context, AttributeSet attrs) {
		super(context, attrs);

		// height takes the portrait height whichever way the device is held, so the sizes below do
		// not change with rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		} else {
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		}

		// Every size is a fraction of height; height 800 gives a 134x33 dial and a scale 538
		// pixels wide.
		dialWidth = (int) (height * 0.1675);
		dialHeight = (int) (height * 0.04125);
		scaleHeight = dialHeight;
		scaleWidth = (int) (height * 0.6725); 

		paint = new Paint();
		paint.setAntiAlias(true);
		resources = getResources();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Config.ARGB_8888;

		bgRaw = BitmapFactory.decodeResource(resources, R.drawable.bg_compass, decodeOptions); 
		bgBitmap = Bitmap.createScaledBitmap(bgRaw, dialWidth, dialHeight, true);
		fgRaw = BitmapFactory.decodeResource(resources, R.drawable.fg_compass, decodeOptions); 
		fgBitmap = Bitmap.createScaledBitmap(fgRaw, dialWidth, dialHeight, true);
		scaleRaw = BitmapFactory.decodeResource(resources, R.drawable.scale_compass, decodeOptions); 
		scaleBitmap = Bitmap.createScaledBitmap(scaleRaw, scaleWidth, scaleHeight, true);
		// The window starts at offset 0 until the first setData call.
		pointerBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, dialWidth, dialHeight);

		// createScaledBitmap can return its source when the size already matches, so a raw bitmap
		// is recycled only when it is a different object.
		if (bgRaw != null && bgBitmap != bgRaw) bgRaw.recycle();
		if (fgRaw != null && fgBitmap != fgRaw) fgRaw.recycle();
		if (scaleRaw != null && scaleRaw != scaleBitmap) scaleRaw.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layers are drawn back to front: background, scale window, then the foreground frame.
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		canvas.drawBitmap(pointerBitmap, 0, 0, paint);
		canvas.drawBitmap(fgBitmap, 0, 0, paint);
	}
	 
	public void setData(int angle){
		// The offset maps degrees onto 538 steps of the scale width. With scaleWidth 538 and
		// dialWidth 134, angle 90 gives offset 270 and angle 0 gives 360, which ends the window at
		// 494. Angles above 360 give a negative offset and angles below -44 push past the right
		// edge; either makes createBitmap throw.
		int scaleOffset = (int) ((360 - angle) / 538.0 * scaleWidth);
		pointerBitmap = Bitmap.createBitmap(scaleBitmap, scaleOffset, 0, dialWidth, dialHeight);
		invalidate();
	}
	
}
