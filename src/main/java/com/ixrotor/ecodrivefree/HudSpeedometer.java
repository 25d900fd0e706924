/*
 * Draws a round speed dial: a full ring shaded by a sweep gradient and a triangular needle
 * pointing at needleAngle. setSpeed turns a speed and a limit into that angle and asks for a
 * redraw. onMeasure stores the view size, which onDraw uses on each draw to work out the stroke
 * width, the centre and the needle points. The mirrored attribute read in the constructor flips
 * the whole drawing vertically.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class HudSpeedometer extends View {

	Paint arcPaint, needleFillPaint, needleOutlinePaint;
	RectF arcRect;
	Path needleShapePath;
	
	Context context;	
	int viewWidth, viewHeight;
	int strokeWidth = 10;
	int centerX, centerY;
	int tipX, tipY, leftBaseX, leftBaseY, rightBaseX, rightBaseY;
	int needleLength;
	
	/**
	 * Degrees clockwise from the positive x axis, because canvas y grows downward; 146 is the rest
	 * position at zero speed.
	 */
	float needleAngle = 146;	
	int[] gradientColors;
	float[] gradientPositions;
	
	
	boolean mirrored = false;

	
	public HudSpeedometer(Context context, AttributeSet attrs) {    	    	
		super(context, attrs);	
		
		this.context = context;								
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HudSpeedometerOptions, 0, 0);
		this.mirrored = array.getBoolean(R.styleable.HudSpeedometerOptions_mirrored, false);
		array.recycle();
					
		arcPaint = new Paint();
		needleOutlinePaint = new Paint();
		needleFillPaint = new Paint();
		arcRect = new RectF();
		needleShapePath = new Path();										
		gradientColors = new int[5];
		gradientPositions = new float[5];
		
		// With stops at 0.12 and 0.38 of a turn, the ring is fully transparent from about 43 to
		// 137 degrees, the lower arc the needle never crosses between 146 and 395, which is 35
		// degrees past a full turn.
		gradientColors[0] = 0xFF0196FF;
		gradientColors[1] = 0x000196FF;
		gradientColors[2] = 0x000196FF;
		gradientColors[3] = 0xFF0196FF;
		gradientColors[4] = 0xFF0196FF;
		
		gradientPositions[0] = 0f;
		gradientPositions[1] = 0.12f;
		gradientPositions[2] = 0.38f;
		gradientPositions[3] = 0.5f;
		gradientPositions[4] = 1f;
				
						
		arcPaint.setStyle(Paint.Style.STROKE);			
		arcPaint.setStrokeWidth(strokeWidth);							
		arcPaint.setAntiAlias(true);		

		needleOutlinePaint.setStyle(Paint.Style.STROKE);
		needleOutlinePaint.setStrokeWidth(2);		
		needleOutlinePaint.setAntiAlias(true);		
		needleOutlinePaint.setColor(0xFF0196FF);			
		
		needleFillPaint.setStyle(Paint.Style.FILL);		
		needleFillPaint.setAntiAlias(true);		
		needleFillPaint.setColor(0xFF0196FF);		
	}

	public void setSpeed(float speed, int speedLimit) {			
		
		// Sweeps 251 degrees, starting at 146, across the range of speedLimit. For example, speed
		// 60 with speedLimit 120 gives 271. The top end is capped at 395.
		this.needleAngle = (int)(speed / speedLimit * 251f + 146f);		
				
		if(this.needleAngle > 395) this.needleAngle = 395;	
		
		invalidate();
	}
			
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		canvas.save();
		
		arcPaint.setShader(new SweepGradient(viewWidth/2, viewHeight/2, gradientColors, gradientPositions));		
																							
		// Stroke is 4.76 percent of the width, about 51 pixels for a 1080-pixel view, and is
		// recomputed from the measured size on each draw.
		strokeWidth = (int) (viewWidth * 0.0476);
					
		int halfW = viewWidth / 2;
		int halfH = viewHeight / 2;
		
		arcPaint.setStrokeWidth(strokeWidth);		
		centerX = halfW;
		centerY = halfH;
		needleLength = (int) (halfW * 0.8);
		
		// The base corners sit half a stroke width either side of the centre at right angles to
		// the needle, and the tip lies 80 percent of half the width out along the needle angle.
		leftBaseX = (int)(centerX + strokeWidth / 2 * Math.cos((needleAngle - 90f) * (Math.PI / 180d)));
		leftBaseY = (int)(centerY + strokeWidth / 2 * Math.sin((needleAngle - 90f) * (Math.PI / 180d)));
		rightBaseX = (int)(centerX + strokeWidth / 2 * Math.cos((needleAngle + 90f) * (Math.PI / 180d)));
		rightBaseY = (int)(centerY + strokeWidth / 2 * Math.sin((needleAngle + 90f) * (Math.PI / 180d)));		
		tipX = (int)(centerX + needleLength * Math.cos(needleAngle * (Math.PI / 180d)));
		tipY = (int)(centerY + needleLength * Math.sin(needleAngle * (Math.PI / 180d)));	
		
		// Flipping after the points are computed mirrors the ring and the needle together about
		// the centre; the restore at the end undoes it.
		if(mirrored) {
			canvas.scale(1f, -1f, halfW, halfH);
		}
		
		// Insetting by half the stroke keeps the thick ring inside the view; both sides use the
		// width, so the ring fills a square as wide as the view.
		arcRect.top = 0 + strokeWidth / 2;
		arcRect.left = 0 + strokeWidth / 2;
		arcRect.right = viewWidth - strokeWidth / 2;
		arcRect.bottom = viewWidth - strokeWidth / 2;	
		
		canvas.drawArc(arcRect, 0, 360, false, arcPaint);
									
		needleShapePath.reset();
		needleShapePath.moveTo(tipX, tipY);
		needleShapePath.lineTo(leftBaseX, leftBaseY);
		needleShapePath.lineTo(rightBaseX, rightBaseY);
		needleShapePath.lineTo(tipX, tipY);					

		// Outline and fill share one colour, so the outline adds 2 pixels of stroke around the
		// triangle.
		canvas.drawPath(needleShapePath, needleOutlinePaint);	
		canvas.drawPath(needleShapePath, needleFillPaint);		
		
		canvas.restore();				
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Uses the spec sizes as given, whatever the measure mode; onDraw depends on these stored
		// values.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);			
					
		this.viewWidth = widthSize;
		this.viewHeight = heightSize;			
											
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
