/*
 * LitePal entity for one note, carrying the title, plain and rich-text bodies, group name,
 * background, styling flags and timestamps. The int flags pinned and selPos are read through
 * isPinned and isSelected. compareTo takes its key and direction from the shared DataBean.SORT
 * value, so one sort over a list follows the current setting.
 */
package com.elvitro.notepad.bean;

import org.litepal.crud.LitePalSupport;

import com.elvitro.notepad.note.NoteDateHeader;

/**
 * 一篇笔记。pinned 与 selPos 以 1 表示置顶与选中；createDate 可能是秒也可能是毫秒，
 * 读取时经 NoteDateHeader.toMillis 归一。空实例也用作 EventBus 的「笔记已变」事件。
 */
public class NotepadBean extends LitePalSupport implements Comparable<NotepadBean> {

    /**
     * Row id, exposed through both getId and dbId; it has no setter, so it is only filled from the
     * database.
     */
    private long id;
    private String title;
    private String content;//纯文本正文
    private String contentHtml;//富文本正文
    private String notepadName;//所属分组
    private int bagId;//背景色资源
    private String bagImage;//纸张皮肤
    private int pinned;//1 置顶
    private int selPos;//1 多选中
    private int fontSize;
    private String fontColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean streak;
    /**
     * Stored with the note, but compareTo never reads it and uses DataBean.SORT instead.
     */
    private boolean sortType;
    /**
     * Raw value as stored; compareTo passes it through NoteDateHeader.toMillis before comparing.
     */
    private long createDate;
    private long updateDate;
    /**
     * Text forms of the dates, stored as given; compareTo never reads them.
     */
    private String createDateText;
    private String updateDateText;
    private String currentDate;//yyyy-MM-dd

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getNotepadName() {
        return notepadName;
    }

    public void setNotepadName(String notepadName) {
        this.notepadName = notepadName;
    }

    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }

    public String getBagImage() {
        return bagImage;
    }

    public void setBagImage(String bagImage) {
        this.bagImage = bagImage;
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public int getSelPos() {
        return selPos;
    }

    public void setSelPos(int selPos) {
        this.selPos = selPos;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStreak() {
        return streak;
    }

    public void setStreak(boolean streak) {
        this.streak = streak;
    }

    public boolean isSortType() {
        return sortType;
    }

    public void setSortType(boolean sortType) {
        this.sortType = sortType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDateText() {
        return createDateText;
    }

    public void setCreateDateText(String createDateText) {
        this.createDateText = createDateText;
    }

    public String getUpdateDateText() {
        return updateDateText;
    }

    public void setUpdateDateText(String updateDateText) {
        this.updateDateText = updateDateText;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public long dbId() {
        return id;
    }

    public boolean isPinned() {
        // Only exactly 1 counts as pinned; 0 or any other value reads as not pinned.
        return pinned == 1;
    }

    public boolean isSelected() {
        return selPos == 1;
    }

    /**
     * 按 DataBean.SORT 排序：0 创建时间升序，1 创建时间降序，2 修改时间升序，3 修改时间降序。
     */
    @Override
    public int compareTo(NotepadBean o) {
        // Values 2 and 3 select the update time, while 0 and 1 select the creation time.
        boolean byUpdate = DataBean.SORT > 1;
        long a = NoteDateHeader.toMillis(byUpdate ? updateDate : createDate);
        long b = NoteDateHeader.toMillis(byUpdate ? o.updateDate : o.createDate);
        // Even values sort ascending and odd values descending. With SORT 3, notes updated at 500
        // and 300 order as 500 then 300, and any other value follows the same rules, so 5 sorts
        // like 3.
        return DataBean.SORT % 2 == 0 ? Long.compare(a, b) : Long.compare(b, a);
    }
}
