/*
 * Draws a round speedometer from bitmaps scaled to a square dialRadius pixels on a side: a scale,
 * an inner eco gauge, a shadow overlay, and either a needle or a masking arc. The constructor
 * sizes everything from the portrait screen height and prepares the paints, arc bounds and
 * bitmaps. updateReading turns speed, eco score and limit into angles and needle corners, then
 * invalidates. onDraw paints the scale, eco gauge, shadow and needle in that order, with the
 * static ActivityMain.pointer and ActivityMain.ecoScaleColor choosing the mode on each call.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class Speedometer extends View {

	int gaugeSweep = 0, barSweep = 0, needleAngle = 0;

	int screenWidth, screenHeight, dialRadius, strokeWidth, outerRadius, thinStroke;
	int leftX, leftY, rightX, rightY, tipX, tipY, centerX, centerY, needleLength;
	int speedValue;

	Paint trackPaint, barPaint, needlePaint, needleFillPaint;
	RectF arcBounds, innerBounds;
	Path needlePath;
	Resources resources;
	BitmapFactory.Options decodeOptions;
	Bitmap arrowBitmap, scaleBitmap, shadowBitmap;
	Bitmap scaledArrowBitmap, scaledScaleBitmap, scaledShadowBitmap;

	/**
	 * This is set with the other fields, before the constructor body runs, so the orientation
	 * check below can read it.
	 */
	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	
	public Speedometer(Context context, AttributeSet attrs) {
		super(context, attrs);

		/** use portrait dimensions regardless of the current orientation **/
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} else {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
		}

		// All sizes follow the portrait height. Example: a height of 1920 gives dialRadius 801,
		// strokeWidth 100, outerRadius 700 and thinStroke 76.
		dialRadius = (int) (screenHeight * 0.4175);
		strokeWidth = (int) (screenHeight * 0.0525);
		outerRadius = (int) (screenHeight * 0.3650);
		thinStroke = (int) (screenHeight * 0.0400);

		/** Initialize paints **/
		trackPaint = new Paint();
		barPaint = new Paint();
		needlePaint = new Paint();
		needleFillPaint = new Paint();
		arcBounds = new RectF();
		innerBounds = new RectF();
		needlePath = new Path();

		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(getResources().getColor(R.color.bg_color));

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(thinStroke);
		barPaint.setAntiAlias(true);
		barPaint.setColor(getResources().getColor(R.color.bg_color));

		needlePaint.setStyle(Paint.Style.STROKE);
		needlePaint.setStrokeWidth((int) (screenHeight * 0.00375));
		needlePaint.setAntiAlias(true);
		needlePaint.setColor(getResources().getColor(R.color.speedometer_red));
		needlePaint.setShadowLayer(2, 0, 1, 0xAA000000);

		needleFillPaint.setStyle(Paint.Style.FILL);
		needleFillPaint.setColor(getResources().getColor(R.color.speedometer_red));

		/** Initialize Rects **/
		arcBounds.top = strokeWidth / 2 - 1;
		// The bounds are inset by half the stroke, which Canvas centres on the oval, so the thick
		// arc stays inside the dial square. With the example numbers they run from 49 to 752.
		arcBounds.left = strokeWidth / 2 - 1;
		arcBounds.bottom = dialRadius - strokeWidth / 2 + 1;
		arcBounds.right = dialRadius - strokeWidth / 2 + 1;
		
		// The eco oval is inset by dialRadius - outerRadius plus half the thin stroke. With the
		// example numbers it runs from 138 to 664.
		innerBounds.top = dialRadius - outerRadius + thinStroke / 2 - 1;
		innerBounds.left = dialRadius - outerRadius + thinStroke / 2 - 1;
		innerBounds.bottom = outerRadius - thinStroke / 2 + 2;
		innerBounds.right = outerRadius - thinStroke / 2 + 2;

		/** Scaling speedometer scale according to screen resolution **/
		resources = getResources();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		arrowBitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_scale, decodeOptions);
		scaleBitmap = BitmapFactory.decodeResource(resources, R.drawable.speedometer_scale, decodeOptions);
		shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.speedometer_shadow, decodeOptions);

		scaledArrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, dialRadius, dialRadius, true);
		scaledScaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, dialRadius, dialRadius, true);
		scaledShadowBitmap = Bitmap.createScaledBitmap(shadowBitmap, dialRadius, dialRadius, true);

		// A source bitmap is recycled only when createScaledBitmap made a new bitmap, since that
		// call can hand back the same object when no scaling is needed.
		if (arrowBitmap != null && scaledArrowBitmap != arrowBitmap) {
			arrowBitmap.recycle();
		}
		if (scaleBitmap != null && scaledScaleBitmap != scaleBitmap) {
			scaleBitmap.recycle();
		}
		if (shadowBitmap != null && scaledShadowBitmap != shadowBitmap) {
			shadowBitmap.recycle();
		}
	}

	/** Updating speedometer with current data **/
	public void updateReading(float currentSpeed, float currentEco, int speedLimit) {
		
		// The integer speed is kept for onDraw, which blanks the colour ring below 5.
		speedValue = (int)currentSpeed;

		/** Calculating speed gauge sweep **/
		gaugeSweep = (int) ((currentSpeed / speedLimit) * 251 - 251);
		// The sweep runs from -251 at zero speed to 0 at the limit and is drawn backward from 37
		// degrees. The bg_color arc therefore ends at the needle angle and covers the part of the
		// scale above the current speed. Example: 60 of 120 gives -125, ending near 272. The cap
		// is reached only above twice the limit.
		if (gaugeSweep > 251) {
			gaugeSweep = 251;
		}

		/** Calculate eco gauge sweep **/
		if (!ActivityMain.ecoScaleColor) {
			// This uses the same mapping against a score of 100, so 75 gives -62.
			barSweep = (int) ((currentEco / 100) * 251 - 251);
			if (barSweep > 251) {
				barSweep = 251;
			}
		} else {
			// In colour mode the raw score is kept, and onDraw turns it into a colour.
			barSweep = (int) currentEco;
		}

		/** Update position of the needle **/
		needleAngle = (int) ((currentSpeed / speedLimit) * 251 + 146);
		// Canvas angles run clockwise from 3 o'clock, so 146 is lower left at zero speed and 146 +
		// 251 = 397 marks the limit, capped at 395. Example: half the limit gives 271, about
		// straight up.
		if (needleAngle > 395) {
			needleAngle = 395;
		}

		/** Calculate parameters of the needle **/
		centerX = dialRadius / 2;
		centerY = dialRadius / 2;
		// The needle reaches the radius of the arc oval, and its base corners sit at half that
		// length, 3 degrees either side, giving a thin triangle. With the example numbers the
		// needle is 351 long with its base at 175.
		needleLength = (int) ((arcBounds.bottom - arcBounds.top) / 2);
		leftX = (int) (centerX + (needleLength / 2) * Math.cos((needleAngle - 3) * (Math.PI / 180)));
		leftY = (int) (centerY + (needleLength / 2) * Math.sin((needleAngle - 3) * (Math.PI / 180)));
		rightX = (int) (centerX + (needleLength / 2) * Math.cos((needleAngle + 3) * (Math.PI / 180)));
		rightY = (int) (centerY + (needleLength / 2) * Math.sin((needleAngle + 3) * (Math.PI / 180)));
		tipX = (int) (centerX + (needleLength * Math.cos(needleAngle * (Math.PI / 180))));
		tipY = (int) (centerY + (needleLength * Math.sin(needleAngle * (Math.PI / 180))));

		/** Update the view **/
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/** Draw speedometer scale **/
		if (ActivityMain.pointer == 1) {
			canvas.drawBitmap(scaledScaleBitmap, 0, 0, trackPaint);
			canvas.drawArc(arcBounds, 37, gaugeSweep, false, trackPaint);
		} else {
			canvas.drawBitmap(scaledArrowBitmap, 0, 0, trackPaint);
		}

		/** Draw colored eco gauge **/
		if (!ActivityMain.ecoScaleColor) {
			canvas.drawArc(innerBounds, 37, barSweep, false, barPaint);
		} else {
			int redGain, greenGain, blueGain; 
			// Two linear ramps meet at a score of 50: the colour is (194,53,108) at 0,
			// (86,112,200) at 50 and (81,215,69) at 100.
			if (barSweep <= 50) {
				redGain = (int) (194.0F - barSweep * 108.0F / 50.0F);
				greenGain = (int) (53.0F + barSweep * 59.0F / 50.0F);
				blueGain = (int) (108.0F + barSweep * 92.0F / 50.0F);
			} else {
				redGain = (int) (86.0F - ((barSweep - 50.0F) * 5.0F / 50.0F));
				greenGain = (int) (112.0F + ((barSweep - 50.0F) * 103.0F / 50.0F));
				blueGain = (int) (200.0F - ((barSweep - 50.0F) * 131.0F / 50.0F));
			}
			// Below speed 5 the ring takes bg_color, the same colour as the masking arcs.
			if (speedValue < 5) barPaint.setColor(getResources().getColor(R.color.bg_color));
			else barPaint.setColor(Color.rgb(redGain, greenGain, blueGain));

			canvas.drawArc(innerBounds, 0, 360, false, barPaint);
		}
		// The shadow goes over both gauges and under the needle.
		canvas.drawBitmap(scaledShadowBitmap, 0, 0, trackPaint);

		/** Draw pointer **/
		if (ActivityMain.pointer == 0) {
			needlePath.reset();
			needlePath.moveTo(tipX, tipY);
			needlePath.lineTo(leftX, leftY);
			needlePath.lineTo(rightX, rightY);
			needlePath.lineTo(tipX, tipY);

			// The path is stroked first, with its shadow layer, for the outline, then filled in
			// the same red.
			canvas.drawPath(needlePath, needlePaint);
			canvas.drawPath(needlePath, needleFillPaint);
		}

	}
}
