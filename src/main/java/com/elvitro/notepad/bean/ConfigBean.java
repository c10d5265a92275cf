/*
 * Persists the drawing and lock settings as one LitePal row: background image id and path, paint
 * colour, size and type, eraser width, and password fields. It only carries values;
 * DataBean.getConfigModel loads the first stored row or saves one with defaults.
 */
package com.elvitro.notepad.bean;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets an instance be stored with save(), and LitePal fills id as the row
 * key.
 */
public class ConfigBean extends LitePalSupport {

    private long id;
    /**
     * DataBean.getConfigModel saves 0 here by default, with #333333 for paintColor, 6 for
     * paintSize and 10 for eraserStrokeWidth; the other fields start at 0 or null.
     */
    private int bagImgId;//背景图
    private String paintColor;//线条颜色
    private String bagImgPath;//自定义背景(便签下背景)
    private int paintSize;//画笔大小
    private int paintType;//画笔类型
    private int eraserStrokeWidth;//橡皮笔宽度
    private int inputPassword;//1 为密码已输入
    private String numPassword;//密码
    private int passwordType;//密码类型

    public ConfigBean() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBagImgId() {
        return bagImgId;
    }

    public void setBagImgId(int bagImgId) {
        this.bagImgId = bagImgId;
    }

    public String getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }

    public String getBagImgPath() {
        return bagImgPath;
    }

    public void setBagImgPath(String bagImgPath) {
        this.bagImgPath = bagImgPath;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    public int getPaintType() {
        return paintType;
    }

    public int getEraserStrokeWidth() {
        return eraserStrokeWidth;
    }

    public void setEraserStrokeWidth(int eraserStrokeWidth) {
        this.eraserStrokeWidth = eraserStrokeWidth;
    }

    public int getInputPassword() {
        return inputPassword;
    }

    /**
     * Treats only the value 1 as entered; the default 0 and any other number, such as 2, give
     * false.
     */
    public boolean isInputPassword() {
        if(inputPassword == 1){
            return true;
        }
        return false;
    }


    public void setInputPassword(int inputPassword) {
        this.inputPassword = inputPassword;
    }

    public String getNumPassword() {
        return numPassword;
    }

    public void setNumPassword(String numPassword) {
        this.numPassword = numPassword;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }
}
