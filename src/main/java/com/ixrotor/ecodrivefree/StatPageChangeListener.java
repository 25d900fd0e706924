/*
 * Keeps ActivityStat in step with the page on screen. Each selection stores the position in
 * periodIndex, which StatTouchListener passes to loadStatistics before sharing, and sets a
 * background color for that page. The feature text shows only on pages 4 and 5, and only while
 * ActivityMain.opened is false, a flag UnlockDialogListener sets once a code is accepted.
 */
package com.ixrotor.ecodrivefree;

import android.support.v4.view.ViewPager;
import android.view.View;

class StatPageChangeListener implements
        ViewPager.OnPageChangeListener {
	
	final ActivityStat stat;
	
	StatPageChangeListener(ActivityStat stat){
		this.stat = stat;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
 		stat.periodIndex = position;
 		// The checks are separate ifs, but the positions are exclusive, so at most one branch
 		// runs. A position outside 0 to 6 changes only periodIndex.
 		if (position == 0){
	 		stat.pagerLayout.setBackgroundColor(0xFF4DD8A6);
 			stat.featureText.setVisibility(View.GONE);
 		}
 		if (position == 1){
	 		stat.pagerLayout.setBackgroundColor(0xFF62A5DC);
 			stat.featureText.setVisibility(View.GONE);
 		}
 		if (position == 2){
	 		stat.pagerLayout.setBackgroundColor(0xFF5498CE);
 			stat.featureText.setVisibility(View.GONE);
 		}
 		if (position == 3){
	 		stat.pagerLayout.setBackgroundColor(0xFF458BC0);
 			stat.featureText.setVisibility(View.GONE);
 		}
 		if (position == 4){
	 		stat.pagerLayout.setBackgroundColor(0xFF357EB2);
 			if (ActivityMain.opened) {
 				stat.featureText.setVisibility(View.GONE);
 			}
 			else{
 				stat.featureText.setVisibility(View.VISIBLE);
 			}
 		}
 		if (position == 5){
	 		stat.pagerLayout.setBackgroundColor(0xFF2371A5);
 			if (ActivityMain.opened) {
 				stat.featureText.setVisibility(View.GONE);
 			}
 			else{
 				stat.featureText.setVisibility(View.VISIBLE);
 			}
 		}
 		if (position == 6){
	 		stat.pagerLayout.setBackgroundColor(0xFFC24B7B);
 			stat.featureText.setVisibility(View.GONE);
 		}
 		
	}

}
