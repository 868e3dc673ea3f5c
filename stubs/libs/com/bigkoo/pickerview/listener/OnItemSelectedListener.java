/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven): called when the user picks a row of a WheelView. */
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
