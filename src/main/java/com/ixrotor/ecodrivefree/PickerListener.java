package com.ixrotor.ecodrivefree;

/* Callback for picker value changes */
public interface PickerListener {
   /**
    * Receives the picker that changed and its new value.
    */
   void onValueChanged(Picker view, int newVal);
}
