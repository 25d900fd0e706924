/*
 * Supplies the seven statistics pages for ActivityStat's ViewPager. getItem builds a
 * StatsPageFragment for each position, and getPageTitle picks the tab label from string resources.
 * Positions 0 to 6 map to trip, now, today, previous day, week, month and all, the same order
 * StatPageChangeListener uses for its colors.
 */
package com.ixrotor.ecodrivefree;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class StatPagerAdapter extends FragmentPagerAdapter {

	final ActivityStat stat;
	
    public StatPagerAdapter(ActivityStat stat, FragmentManager fm) {
        super(fm);
        this.stat = stat;
    }

    @Override
    public Fragment getItem(int position) {
        return StatsPageFragment.newInstance(position);
    }
    
    @Override
    public int getCount() {
    	 // This count must match the title cases below and the positions StatPageChangeListener
    	 // handles, because any position without a case gets an empty title.
    	 return 7;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	CharSequence tabTitle = "";
        switch(position) {
        case 0:
        	tabTitle = stat.getResources().getText(R.string.s_trip);
        	break;
        case 1:
        	tabTitle = stat.getResources().getText(R.string.s_now);
        	break;
        case 2:
        	tabTitle = stat.getResources().getText(R.string.s_today);
        	break;
        case 3:
        	tabTitle = stat.getResources().getText(R.string.s_prev_day);
        	break;
        case 4:
        	tabTitle = stat.getResources().getText(R.string.s_week);
        	break;
        case 5:
        	tabTitle = stat.getResources().getText(R.string.s_month);
        	break;
        case 6:
        	tabTitle = stat.getResources().getText(R.string.s_all);
        	break;
        }
        return tabTitle;
    }
}
