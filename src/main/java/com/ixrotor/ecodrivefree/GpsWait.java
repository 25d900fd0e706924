/*
 * Draws an animated GPS search dial: a translucent disk, four concentric rings, up to seven
 * coloured satellite dots, and a foreground bitmap turned by the current angle. Each
 * advanceRotation call moves the angle 3 degrees and asks for a redraw. onDraw reads the static
 * satellite count and accuracy from ActivityMain to decide how many dots to place and which
 * colours they get. Dot positions stay in satelliteX and satelliteY between draws, so a dot keeps
 * its place until it is placed again.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Random;

public class GpsWait extends View {

	Paint backgroundPaint;	
	Paint satellitePaint1, satellitePaint2, satellitePaint3;	
	Paint ringPaint;
	RectF rect;	
	BitmapFactory.Options options;
	Resources resources;
	Bitmap dialBitmapSrc, dialBitmap;	
	/**
	 * Rotation of the foreground bitmap in degrees, stepped by 3 from 0 up to 357.
	 */
	int angle = 0;		
	int dialSize;
	int orientedWidth, orientedHeight;
	/**
	 * Highest dot index that already has a position; it can exceed 7 because it copies the
	 * satellite count as is.
	 */
	int shownSatellites = 0;
	/**
	 * Dot positions by index 1 to 7; onDraw never reads index 0.
	 */
	int[] satelliteX; 
	int[] satelliteY;	
    DisplayMetrics metrics = getResources().getDisplayMetrics();
		
    public GpsWait(Context context, AttributeSet attrs) {    	    	
		super(context, attrs);
	    
	    // Swapping the sides in landscape makes orientedHeight the same screen side in both
	    // orientations, so the dial keeps its size on rotation; a 1080 by 1920 screen gives
	    // dialSize 288 either way.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	orientedWidth = metrics.widthPixels;
	    	orientedHeight = metrics.heightPixels; 
	    } else {
	    	orientedWidth = metrics.heightPixels;
	    	orientedHeight = metrics.widthPixels; 
	    }	    	    
	    
	    dialSize = (int) (orientedHeight * 0.15);
	       	    	
		ringPaint = new Paint();	
		
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);	
		backgroundPaint.setColor(0xD0293038); 
		
				
		satellitePaint1 = new Paint();
		satellitePaint1.setStyle(Paint.Style.FILL);	
		satellitePaint2 = new Paint();
		satellitePaint2.setStyle(Paint.Style.FILL);	
		satellitePaint3 = new Paint();
		satellitePaint3.setStyle(Paint.Style.FILL);	
		
		
		rect = new RectF();
											 
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2.0f);		
		ringPaint.setColor(0xFF48FF48);			
		rect.top = 0; rect.left = 0; rect.bottom = dialSize; rect.right = dialSize; 
		
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;		
		resources = getResources();		   
        dialBitmapSrc = BitmapFactory.decodeResource(resources, R.drawable.fg_gps, options);           
        dialBitmap = Bitmap.createScaledBitmap(dialBitmapSrc, dialSize, dialSize, true);
        // The scaled result can be the source object itself when no scaling is needed, so the
        // source is recycled only when it is a different bitmap.
        if(dialBitmapSrc != null && dialBitmapSrc != dialBitmap) dialBitmapSrc.recycle();         
                 
        satelliteX = new int[10]; 
		satelliteY = new int[10];								 		      	
    }
	
	public void advanceRotation() {		
		angle += 3;
		// Since 360 is a multiple of 3, the angle reaches 360 exactly and wraps to 0, giving one
		// full turn per 120 calls.
		if(angle == 360) angle = 0;
		invalidate();
	}
	
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		int centerX = dialSize / 2;
		int centerY = dialSize / 2;	
		Random random = new Random();
		float coef = 0.125f;
		int degrees;
		
		canvas.drawCircle(centerX, centerY, dialSize / 2, backgroundPaint);		
		
		// Place newly found satellites at random positions, twice per full turn
		if(angle % 180 == 0  && shownSatellites < ActivityMain.satelliteCount) {			
			for(int i = shownSatellites+1; i <= Math.min(ActivityMain.satelliteCount, 7); i++) {
				// A random multiple of 15 degrees from 0 to 345 and one of four radius fractions
				// put each new dot on a grid of 24 directions by 4 distances.
				degrees = random.nextInt(24) * 15;	
				
				switch(random.nextInt(4)) {
					case 0: coef = 0.25f; break;
					case 1: coef = 0.50f; break;
					case 2: coef = 0.75f; break;
					case 3: coef = 1f ; break;				 
			    }			    		
			
				// Both offsets scale by half the dial; for dialSize 288, degrees 90 and coef 0.5
				// this gives x 144 and y 216.
				satelliteX[i] = (int)(centerX + coef * centerX * Math.cos(degrees * (Math.PI / 180d)));
				satelliteY[i] = (int)(centerY + coef * centerX * Math.sin(degrees * (Math.PI / 180d)));
			}				   
			
			// Storing the count rather than the loop bound means that dots hidden by a later drop
			// in count come back at their old places when it rises again, without new random
			// positions.
			shownSatellites = ActivityMain.satelliteCount;			
		}
					
		canvas.drawCircle(centerX, centerY, dialSize * 0.125f, ringPaint);	
		canvas.drawCircle(centerX, centerY, dialSize * 0.25f, ringPaint);	
		canvas.drawCircle(centerX, centerY, dialSize * 0.375f, ringPaint);	
		// The outer ring sits 1 pixel inside the dial edge so the 2-pixel stroke stays within the
		// disk.
		canvas.drawCircle(centerX, centerY, dialSize * 0.5f - 1f, ringPaint);	
		
		if(shownSatellites>0) {
			
			// Each draw starts all three paints from 0xFFFF0054; for example, accuracy 80 passes
			// only the 200 and 100 checks, so paints 2 and 3 end on 0xFFFFED00 while paint 1 keeps
			// the start value.
			satellitePaint1.setColor(0xFFFF0054);
			satellitePaint2.setColor(0xFFFF0054);
			satellitePaint3.setColor(0xFFFF0054);								

			// These checks run from the largest threshold down, so the smallest threshold that
			// matches sets the final colours. A better accuracy switches more dot groups to the
			// later colours.
			if(ActivityMain.gpsAccuracy < 200) {				
				satellitePaint1.setColor(0xFFFF0054);
				satellitePaint2.setColor(0xFFFF0054);
				satellitePaint3.setColor(0xFFFFED00);				 
			}

			if(ActivityMain.gpsAccuracy < 100) {				
				satellitePaint1.setColor(0xFFFF0054);
				satellitePaint2.setColor(0xFFFFED00);
				satellitePaint3.setColor(0xFFFFED00);				 
			}	

			if(ActivityMain.gpsAccuracy < 60) {				
				satellitePaint1.setColor(0xFFFFED00);
				satellitePaint2.setColor(0xFFFFED00);
				satellitePaint3.setColor(0xFF51FF2F);				 
			}

			if(ActivityMain.gpsAccuracy < 34) {				
				satellitePaint1.setColor(0xFF51FF2F);
				satellitePaint2.setColor(0xFF51FF2F);
				satellitePaint3.setColor(0xFF51FF2F);				 
			}	
			
									
			// Dots 1 and 2 use paint 1, dots 3 and 4 use paint 2, and dots 5 to 7 use paint 3. The
			// bound also hides dots above a lowered satellite count. The radius is 3.2 percent of
			// the dial, 9 pixels for a 288 dial.
			for(int i = 1; i <= Math.min(Math.min(ActivityMain.satelliteCount, shownSatellites), 7); i++) {

			    switch(i) {			         
			         case 1:  canvas.drawCircle(satelliteX[i], satelliteY[i], (int)(dialSize * 0.032),  satellitePaint1); break;
			         case 2:  canvas.drawCircle(satelliteX[i], satelliteY[i], (int)(dialSize * 0.032),  satellitePaint1); break;
			         case 3:  canvas.drawCircle(satelliteX[i], satelliteY[i], (int)(dialSize * 0.032),  satellitePaint2); break;
			         case 4:  canvas.drawCircle(satelliteX[i], satelliteY[i], (int)(dialSize * 0.032),  satellitePaint2); break;
			         default: canvas.drawCircle(satelliteX[i], satelliteY[i], (int)(dialSize * 0.032),  satellitePaint3); break;     
			    }			    		
			}
		}
				
		canvas.save();
		// Turns about the dial centre; save and restore keep the rotation from applying to any
		// later drawing on this canvas.
		canvas.rotate(angle, dialSize / 2, dialSize / 2);
		canvas.drawBitmap(dialBitmap, 0f, 0f, ringPaint);
		canvas.restore();		
	}
}
