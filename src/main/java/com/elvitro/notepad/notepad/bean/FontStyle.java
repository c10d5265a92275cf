/*
 * Plain holder for a font size and colour, with the fields set directly.
 */
package com.elvitro.notepad.notepad.bean;

/**
 * 字号 (sp) 与颜色 ("#AARRGGBB")。
 */
public class FontStyle {
    public int fontSize;
    public String fontColor;
}
