/*
 * Holds one sort option title, filled by DataBean.getSortList from string resources.
 */
package com.elvitro.notepad.bean;

public class Sort {
    String title;

    public Sort() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
