/*
 * Stand-in for the colour picker dialog library's listener (no registry serves it): told the
 * colour the user picked.
 */
package com.elvitro.colorpickerdialog.dialogs;

public interface OnColorPickedListener<T> {
    void onColorPicked(T pickerView, int color);
}
