/*
 * Stand-in for Android-PickerView's wheel listener (com.contrarywind), which no registry serves:
 * hears the item a WheelView settles on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
