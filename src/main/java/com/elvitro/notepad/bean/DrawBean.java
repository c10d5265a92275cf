/*
 * Carries the settings and geometry of one drawing action: path entries as strings, paint colour,
 * line and eraser widths, text size and style flags, a draw mode, two touch positions and crop
 * edges. It has no logic of its own; every field is written and read only through its setter and
 * getter, and numbers start at 0, flags at false and the colour at null.
 */
package com.elvitro.notepad.bean;

import java.util.ArrayList;

public class DrawBean   {

    /**
     * Starts as an empty list, so getPathList is non-null until setPathList replaces it.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private String paintColor ;
    private float leftValue; //裁剪图片左边位置
    private float rightValue; //裁剪图片右边位置
    private float topValue; //裁剪图片上边位置
    private float bottomValue;//裁剪图片下边位置
    /**
     * downX/downY and lastX/lastY are stored independently; nothing here keeps the two points in
     * step.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float drawTextSize;
    private boolean isUnderlineText; //下划线
    private boolean isFakeBoldText; //粗体
    /**
     * Widths are floats here, while ConfigBean keeps the eraser width as an int.
     */
    private float lineStrokeWidth;
    private float eraserStrokeWidth;

    private int drawMode;//绘制模式

    public DrawBean(){
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show through
     * getPathList.
     */
    public  void setPathList (ArrayList<String> pathList){
        this.pathList = pathList;
    }
    public  ArrayList<String> getPathList (){
        return pathList;
    }

    public void setLeftValue(float left) {
        this.leftValue = left ;
    }
    public void setRightValue(float right) {
        this.rightValue = right ;
    }
    public void setTopValue(float top) {
        this.topValue = top ;
    }
    public void setBottomValue(float bottom) {
        this.bottomValue = bottom ;
    }

    public float getLeftValue() {
        return leftValue;
    }
    public float getRightValue() {
        return rightValue;
    }
    public float getTopValue() {
        return topValue;
    }
    public float getBottomValue() {
        return bottomValue;
    }

    public  void setDownX (float downX){
        this.downX = downX;
    }
    public  void setDownY (float downY){
        this.downY = downY;
    }

    public  void setLastX (float lastX){
        this.lastX = lastX;
    }
    public  void setLastY (float lastY){
        this.lastY = lastY;
    }

    public float getDownX (){
        return downX ;
    }
    public float getDownY (){
        return downY ;
    }
    public float getLastX (){
        return lastX ;
    }
    public float getLastY (){
        return lastY ;
    }

    public void setDrawMode (int drawMode){
        this.drawMode = drawMode ;
    }

    public int getDrawMode (){
        return drawMode ;
    }

    public float getDrawTextSize () {
        return drawTextSize  ;
    }

    public void setDrawTextSize (float drawTextSize) {
        this.drawTextSize = drawTextSize;
    }

    public boolean isUnderlineText() {
        return isUnderlineText;
    }

    public void setUnderlineText(boolean underlineText) {
        isUnderlineText = underlineText;
    }

    public boolean isFakeBoldText() {
        return isFakeBoldText;
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        isFakeBoldText = fakeBoldText;
    }

    public float getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    public void setLineStrokeWidth(float lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
    }

    public String getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }

    public float getEraserStrokeWidth() {
        return eraserStrokeWidth;
    }

    public void setEraserStrokeWidth(float eraserStrokeWidth) {
        this.eraserStrokeWidth = eraserStrokeWidth;
    }
}
