/*
 * Draws a GPS signal indicator as up to 15 small squares in a triangular 5x5 grid, coloured by fix
 * accuracy. setSignal clears the grid and fills cells in order up to the level. It then sets one
 * colour per row from accuracy thresholds and calls invalidate. onDraw paints each filled cell
 * with its row's paint.
 */
package com.ixrotor.ecodrivefree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class GpsIndicator extends View {
	
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	int width, height;
	int barSize, barWidth, barGap;

	int[][] barGrid;
	
	Paint paint1, paint2, paint3, paint4, paint5;
	int level, accuracy;

	public GpsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		} else {
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		}

		// Geometry comes from the portrait height: height 800 gives barSize 24, barWidth 4 and
		// barGap 2, so each cell is a 4-pixel square on a 6-pixel pitch.
		barSize = (int) (height * 0.03);
		barWidth = barSize / 6;
		barGap   = barSize / 12;
		
		barGrid = new int[5][5];

		paint1 = new Paint(); paint1.setStyle(Paint.Style.FILL); 
		paint2 = new Paint(); paint2.setStyle(Paint.Style.FILL); 
		paint3 = new Paint(); paint3.setStyle(Paint.Style.FILL); 
		paint4 = new Paint(); paint4.setStyle(Paint.Style.FILL); 
		paint5 = new Paint(); paint5.setStyle(Paint.Style.FILL); 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 5; i++){
			// Column i starts barSize minus i pitches from the left, so column 0 is at the right
			// edge (x 24 to 28 in that example) and column 4 at x 0; row r starts r pitches down.
			if (barGrid[0][i] == 1) canvas.drawRect(barSize - (barWidth + barGap) * i, (barWidth + barGap) * 0, barSize - (barWidth + barGap) * i + barWidth, (barWidth + barGap) * 0 + barWidth, paint1);
			if (barGrid[1][i] == 1) canvas.drawRect(barSize - (barWidth + barGap) * i, (barWidth + barGap) * 1, barSize - (barWidth + barGap) * i + barWidth, (barWidth + barGap) * 1 + barWidth, paint2);
			if (barGrid[2][i] == 1) canvas.drawRect(barSize - (barWidth + barGap) * i, (barWidth + barGap) * 2, barSize - (barWidth + barGap) * i + barWidth, (barWidth + barGap) * 2 + barWidth, paint3);
			if (barGrid[3][i] == 1) canvas.drawRect(barSize - (barWidth + barGap) * i, (barWidth + barGap) * 3, barSize - (barWidth + barGap) * i + barWidth, (barWidth + barGap) * 3 + barWidth, paint4);
			if (barGrid[4][i] == 1) canvas.drawRect(barSize - (barWidth + barGap) * i, (barWidth + barGap) * 4, barSize - (barWidth + barGap) * i + barWidth, (barWidth + barGap) * 4 + barWidth, paint5);
		}
	}

	public void setSignal(int signalLevel, int signalAccuracy){
		level = signalLevel; accuracy = signalAccuracy;
		
		// The grid is cleared first so that a lower level removes cells left from an earlier call.
		for (int i = 0; i < 5; i++){
			for (int j = 0; j < 5; j++){
				barGrid[i][j] = 0;
			}
		}
		
		// Row 4-i gets i+1 cells, giving 5, 4, 3, 2 and 1 cells from top to bottom, 15 in all,
		// filled from column 0 until n reaches level. Level 7 fills all of row 0 and columns 0 and
		// 1 of row 1. Level 0 or less draws nothing, and 15 or more fills every cell.
		int n = 0;
		for (int i = 4; i >= 0; i--){
			for (int j = 0; j <= i; j++){
				if (n < level){
					barGrid[4 - i][j] = 1; n++;
				}
			}
		}

		// All rows are reset to black before the thresholds are checked.
		paint1.setColor(Color.BLACK); 
		paint2.setColor(Color.BLACK); 
		paint3.setColor(Color.BLACK); 
		paint4.setColor(Color.BLACK); 
		paint5.setColor(Color.BLACK);
		// Each lower threshold overwrites the one before it, so the smallest matching bound
		// decides the colours. At accuracy 20, the "< 24" set applies. At 100 or above, every row
		// stays black.
		if (accuracy < 100) { paint1.setColor(0xFFD89A56); paint2.setColor(0xFFD06661); paint3.setColor(0xFFC2356C); paint4.setColor(0xFF777777); paint5.setColor(Color.BLACK); }
		if (accuracy < 48)  { paint1.setColor(0xFFD8C24E); paint2.setColor(0xFFD89A56); paint3.setColor(0xFFD06661); paint4.setColor(0xFFC2356C); paint5.setColor(0xFF777777); }
		if (accuracy < 24)  { paint1.setColor(0xFFBBD23A); paint2.setColor(0xFFD8C24E); paint3.setColor(0xFFD89A56); paint4.setColor(0xFFD06661); paint5.setColor(0xFFC2356C); }
		if (accuracy < 18)  { paint1.setColor(0xFF79D847); paint2.setColor(0xFFBBD23A); paint3.setColor(0xFFD8C24E); paint4.setColor(0xFFD89A56); paint5.setColor(0xFFD06661); }
		if (accuracy < 8)   { paint1.setColor(0xFF51D945); paint2.setColor(0xFF79D847); paint3.setColor(0xFFBBD23A); paint4.setColor(0xFFD8C24E); paint5.setColor(0xFFD89A56); }
		invalidate();
	}

}
