/*
 * Repeat step for a held picker button: it moves value one step toward maxValue or toward 0,
 * refreshes, notifies and reposts itself on picker.handler. Reaching a bound, or having neither
 * flag set, ends the chain.
 */
package com.ixrotor.ecodrivefree;

class PickerScrollTicker implements Runnable {
    final Picker picker;

    PickerScrollTicker(Picker picker) {
        this.picker = picker;
    }

    public void run() {
        if (picker.incrementing) {
            if (picker.value < picker.maxValue) {
            	picker.value++;
            	picker.repeatCount++;
            	picker.refreshText();
            	picker.notifyChanged();
            	picker.handler.postDelayed(this, picker.repeatDelay);
            }
        } else if (picker.decrementing) {
            if (picker.value > 0) {
            	picker.value--;
            	picker.repeatCount++;
            	picker.refreshText();
            	picker.notifyChanged();
            	picker.handler.postDelayed(this, picker.repeatDelay);
            }
        }
        
        // The delay shortens with repeats: 150 ms at first, 25 ms from 7 repeats and 10 ms from
        // 15. It applies from the next repost.
        if (picker.repeatCount < 7) picker.repeatDelay = 150;
        if (picker.repeatCount >= 7) picker.repeatDelay = 25;
        if (picker.repeatCount >= 15) picker.repeatDelay = 10;
    }
}
