/*
 * Draws a dashed grid and two smoothed curves from integer sample arrays passed in through
 * setData, which copies them and requests a redraw. onDraw runs drawGrid first, which stores the
 * scale maximum, then drawCurves, which turns each series into a cubic Path through indexToX and
 * valueToY. The first series is scaled against its own maximum into the upper two thirds, and the
 * second is read as a 0 to 100 value.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Graph extends View {
	/**
	 * Sixty samples by default; the length of this array sets the horizontal spacing for both
	 * curves.
	 */
	private int[] primarySeries = new int[60];
	private int[] secondarySeries = new int[60];
	
	private int scaleMax;
	private Paint primaryPaint = new Paint();
	private Paint secondaryPaint = new Paint();
	private Paint gridPaint = new Paint();
	
	public Graph(Context context, AttributeSet attribs) {
		super(context, attribs);
		
		
	}
	
	private float indexToX(float index) {
		// Spreads indexes across the width inside the padding: with 60 samples, index 0 lands on
		// the left padding edge and index 59 on the right one.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) * (index / (primarySeries.length - 1)) + getPaddingLeft();
	}
	
	// Series 0 is scaled to the upper two thirds, series 1 is a percentage drawn from the bottom
	private float valueToY(float value, int seriesID) {
		float approxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if(seriesID == 0) {
			// Value 0 sits two thirds down and the scale maximum at the top; for height 300 and
			// maximum 60, value 30 gives y 100 before padding.
			value = approxHeight/3*2 - value / computeScaleMax(primarySeries) * approxHeight/3*2;
		}
		if(seriesID == 1) {
			// Value 0 sits at the bottom and 100 at one third of the height; for height 300, value
			// 50 gives y 200 before padding.
			value = approxHeight - value / 100 * approxHeight/3*2;
		}
		return value + getPaddingTop();
	}
	
	private int clampIndex(int index, int[] series) {
		if(index > series.length - 1) {
			return series.length - 1;
		} else if(index < 0) {
			return 0;
		} else {
			return index;
		}
	}
	
	private int computeScaleMax(int[] series) {
		// Starting at 20 gives a flat or small series a nonzero scale. Each sample above the
		// running maximum resets it to 1.5 times that sample, so [40, 30] gives 60 while [30, 40]
		// gives 45.
		int max = 20;
		for(int i = 0; i < series.length; i++) {
			if(series[i] > max) {
				max = (int) (series[i] * 1.5f);
			}
		}
		return max;
	}
	
	private Path buildCurve(int[] series, int max, int seriesID) {
		Path path = new Path();
		float prevX, prevY, nextX, nextY, currX, currY, curviness = 0.15f;
		
		path.moveTo(indexToX(0), valueToY(series[0], seriesID));
		for(int i = 0; i < series.length - 1; i++) {			
			currX = indexToX(i);
			currY = valueToY(series[i], seriesID);
			
			nextX = indexToX(i + 1);
			nextY = valueToY(series[clampIndex(i + 1, series)], seriesID);
			prevX = indexToX(clampIndex(i - 1, series));
			prevY = valueToY(series[clampIndex(i - 1, series)], seriesID);
			
			// The first control point leaves the current point along the slope from the previous
			// to the next sample, and the second enters the next point along the slope from the
			// current sample to the one after, both scaled by 0.15; clampIndex repeats the end
			// samples at both edges.
			path.cubicTo(currX + (nextX - prevX) * curviness,
					currY + (nextY - prevY) * curviness,
					nextX - curviness * (indexToX(clampIndex(i + 2, series)) - currX),
					nextY - curviness * (valueToY(series[clampIndex(i+2, series)], seriesID) - currY),
					nextX, nextY);
		}
		
		return path;
	}
	
	private void drawGrid(Canvas canvas) {
		float levelY;

		// Must run before drawCurves, which passes this value on.
		scaleMax = computeScaleMax(primarySeries);

		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(0xFF777777);
		gridPaint.setStrokeWidth(1);
		gridPaint.setPathEffect(new DashPathEffect(
			new float[]{getWidth() / 120, getWidth() / 120}, 0.0f));
		
		for(int i = 1; i < 6; i++) {
			// Integer division sets the spacing, so height 605 gives lines at 100 through 500.
			levelY = getHeight() / 6 * i;
			canvas.drawLine(0, levelY, getWidth(), levelY, gridPaint);
		}
		
		// Lines every tenth of the width stop short of the last 5 percent, so width 1000 gives
		// nine lines, from 100 to 900.
		for(int i = getWidth() / 10; i < getWidth() * 0.95; i += getWidth() / 10) {
			canvas.drawLine(i, 0, i, getHeight(), gridPaint);
		}
	}
	
	private void drawCurves(Canvas canvas) {
		Path curve = buildCurve(primarySeries, scaleMax, 0);
		
		primaryPaint.reset();
		primaryPaint.setStyle(Paint.Style.STROKE);
		primaryPaint.setStrokeWidth(getWidth() / 160);
		primaryPaint.setAntiAlias(true);
		primaryPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
			0xDDF056BE, 0xDDF0BB35, Shader.TileMode.CLAMP));
		canvas.drawPath(curve, primaryPaint);
		
		
		curve = buildCurve(secondarySeries, scaleMax, 1);
		
		secondaryPaint.reset();
		secondaryPaint.setStyle(Paint.Style.STROKE);
		secondaryPaint.setStrokeWidth(getWidth() / 160);
		secondaryPaint.setAntiAlias(true);
		
		secondaryPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
			0xDD56F056, 0xDD56BEF0, Shader.TileMode.CLAMP));
		canvas.drawPath(curve, secondaryPaint);
	}
	
	public void setData(int[] primarySeries, int[] secondarySeries) {
		// The copies keep later changes to the caller's arrays from altering what is drawn.
		this.primarySeries = primarySeries.clone();
		this.secondarySeries = secondarySeries.clone();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawGrid(canvas);
		drawCurves(canvas);
	}
}
