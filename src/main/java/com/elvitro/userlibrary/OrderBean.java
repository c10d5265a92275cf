/*
 * Data holder for one purchasable package or payment option, read by OrderAdapter and PlayAdapter.
 * The getters for pay type, highlight and highlight colour substitute defaults for null or empty
 * values, so callers need no null checks on them.
 */
package com.elvitro.userlibrary;

public class OrderBean {

    private String title;
    private float money;
    private float moneyBeforeDiscount;
    private int dayNum;
    private long packageId;
    private int playType;
    /**
     * Empty by default so OrderAdapter hides the badge unless one is set.
     */
    private String highlight = "";
    private String highlightBgColor = "#E25B4A";
    private String payType="wx";
    private boolean defaultSelected;

    public String getPayType() {
        // Null or empty falls back to "wx", the initial value, so setPayType(null) cannot yield an
        // empty pay type.
        return payType==null||payType.length()==0?"wx":payType;
    }

    public String getHighlightBgColor() {
        return highlightBgColor==null||highlightBgColor.length()==0? "#E25B4A":highlightBgColor;
    }

    public int getDayNum() {
        return dayNum;
    }

    public String getHighlight() {
        // Only null becomes empty; any other value, whitespace included, is returned unchanged.
        return highlight==null?"":highlight;
    }

    public float getMoney() {
        return money;
    }

    public float getMoneyBeforeDiscount() {
        return moneyBeforeDiscount;
    }

    public long getPackageId() {
        return packageId;
    }

    public int getPlayType() {
        return playType;
    }

    public String getTitle() {
        // Has no default and returns null if setTitle was never called.
        return title;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setHighlightBgColor(String highlightBgColor) {
        this.highlightBgColor = highlightBgColor;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setMoneyBeforeDiscount(float moneyBeforeDiscount) {
        this.moneyBeforeDiscount = moneyBeforeDiscount;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
