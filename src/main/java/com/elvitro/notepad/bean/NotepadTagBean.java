/*
 * LitePal entity for a note group, with a title, a colour and an int openPassword field; the id is
 * read-only and filled from the database.
 */
package com.elvitro.notepad.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 笔记分组。tagColor 为 "#RRGGBB"；空实例也用作 EventBus 的「分组已变」事件。
 */
public class NotepadTagBean extends LitePalSupport {

    /**
     * No setter exists; LitePal fills it when the row is read or saved.
     */
    private long id;
    private String title;
    private String tagColor;
    private int openPassword;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public int getOpenPassword() {
        return openPassword;
    }

    public void setOpenPassword(int openPassword) {
        this.openPassword = openPassword;
    }
}
