/*
 * Draws the floating speedometer: a background bitmap, the current value with a unit label beneath
 * it, and a colored arc whose length tracks speed. Every dimension scales from the bitmap's width,
 * read once in the constructor, and onMeasure fixes the view to that square whatever the measure
 * specs ask. setSpeed updates the sweep, the text and the arc color, then invalidates so onDraw
 * repaints with the new state.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class SpeedometerView extends View {
	String valueText = "---";
	int sweep = 0;
	Context context;
	Resources resources;
	Bitmap bitmap;
    Paint arcPaint, valuePaint, unitPaint;    
    RectF arcBounds;
    Rect textBounds;
    String unitsLabel;
    int size, strokeWidth;
	
	public SpeedometerView(Context context){
		super(context);
	
		this.context = context;        
		this.resources = this.getResources();
		
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.floating);
		size = bitmap.getWidth();
    	// Stroke and inset are fractions of the bitmap width: for a 256 px bitmap the stroke is
    	// (int) 17.79 = 17 px and the arc is inset 10 px on each side.
    	strokeWidth = (int) (size*0.0695);
        
        arcPaint = new Paint();
        valuePaint = new Paint();
        unitPaint = new Paint();
        
        arcBounds = new RectF();

        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(0xFF575757);
        valuePaint.setTextSize((float) (0.4*size));
        valuePaint.setTextAlign(Paint.Align.CENTER );

        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(0xFF474747);
        unitPaint.setTextSize((float) (0.16*size));
        unitPaint.setTextAlign(Paint.Align.CENTER );
        
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(R.color.speedometer_green));

        arcBounds.top = (float) (0.0390625*size);
        arcBounds.left = (float) (0.0390625*size);
        arcBounds.bottom = (float) size - (float) (0.0390625*size);
        arcBounds.right = (float) size - (float) (0.0390625*size);

        // The unit label is chosen once, from ActivityMain.unitsMetric, so a later change of units
        // reaches only views created afterwards.
        if (ActivityMain.unitsMetric){
        	unitsLabel = (String) getResources().getText(R.string.units_kph);
        }else{
        	unitsLabel = (String) getResources().getText(R.string.units_mph);
        }
        
        textBounds = new Rect();
        
	}

	public  void setSpeed(float speed, int maxSpeed, String textVal, int threshold1, int threshold2, int threshold3){
        // The division is in float because speed is a float: 60 against a maximum of 120 gives a
        // 125 degree sweep out of the full 250 degree scale.
        sweep = (int) (speed/maxSpeed*250);
        valueText = textVal;
        // Thresholds are tested from highest to lowest with strict comparisons, so with thresholds
        // 50, 80 and 110 a speed of exactly 80 is drawn blue, not yellow.
        if (speed > threshold3){
        	arcPaint.setColor(getResources().getColor(R.color.speedometer_red));
        }else if (speed > threshold2){
        	arcPaint.setColor(getResources().getColor(R.color.speedometer_yellow));
        } else if (speed > threshold1){
        	arcPaint.setColor(getResources().getColor(R.color.speedometer_blue));
        } else {
        	arcPaint.setColor(getResources().getColor(R.color.speedometer_green));
        }
        invalidate();
	}
	
	@Override
    protected void  onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        canvas.drawBitmap(bitmap, 0, 0, valuePaint);
        valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        // Half the measured height of the value text is added to the center so the text sits
        // roughly centered, then it is raised by 5% of size. The units line reuses that height and
        // sits 15% of size below center.
        canvas.drawText(valueText, arcBounds.centerX(), (float) (arcBounds.centerY()+
        		(textBounds.bottom-textBounds.top)/2 -size*0.05), valuePaint);
        canvas.drawText(unitsLabel, arcBounds.centerX(), (float) (arcBounds.centerY()+
        		(textBounds.bottom-textBounds.top)/2 +size*0.15), unitPaint);
        // Canvas angles run clockwise from 3 o'clock, so the arc starts at lower left and a full
        // 250 degree sweep ends at lower right.
        canvas.drawArc(arcBounds, 145, sweep, false, arcPaint);
 }
    
	@Override
	protected void  onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(size, size);
 }

}
