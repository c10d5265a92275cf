/*
 * LitePal-stored drawing record holding the stroke JSON, the background, the saved image path and
 * a timestamp. Its natural order puts the newest timestamp first, so sorting saved drawings yields
 * the history from newest to oldest.
 */
package com.elvitro.notepad.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 一幅画板记录。isCurrent 为 1 的是当前画板，其余是保存过的历史，按时间新的在前。
 * 也用作 EventBus 的「打开这幅画」事件。
 */
public class DrawingBean extends LitePalSupport implements Comparable<DrawingBean> {

    /**
     * No setter exists; the value comes only from the database row.
     */
    private long id;
    private String path;//笔画 JSON
    private int bagImgId;
    private String bagImgPath;
    private long timestamp;
    private String filePath;//保存的 PNG
    private int isCurrent;//1 当前画板

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBagImgId() {
        return bagImgId;
    }

    public void setBagImgId(int bagImgId) {
        this.bagImgId = bagImgId;
    }

    public String getBagImgPath() {
        return bagImgPath;
    }

    public void setBagImgPath(String bagImgPath) {
        this.bagImgPath = bagImgPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Writes the same field as setIsCurrent.
     */
    public void setCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    @Override
    public int compareTo(DrawingBean o) {
        // The arguments are swapped to sort in descending order: with timestamps 200 and 100, the
        // 200 record compares as smaller and comes first.
        return Long.compare(o.timestamp, timestamp);
    }
}
