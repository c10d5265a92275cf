/*
 * Holds one colour value as a string for a swatch.
 */
package com.elvitro.notepad.bean;

/**
 * 一个色块。
 */
public class ColorBean {

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
