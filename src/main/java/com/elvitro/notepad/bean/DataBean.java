/*
 * Static helpers that query the LitePal store for notes, tags, drawing state and settings, and
 * build fixed option lists for backgrounds, colours and sort labels. Several note queries branch
 * on allNotes: when the tag passed in equals it, the notebook filter is dropped so notes from
 * every notebook match. setAllNotes has to run before those queries, because equals is called on
 * the field itself. getCurDrawingBean and getConfigModel save a default row on first use, so later
 * calls return the stored one.
 */
package com.elvitro.notepad.bean;

import android.content.Context;

import com.elvitro.adlibrary.http.DataUtils;
import com.elvitro.notepad.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DataBean {
    /**
     * Label meaning every notebook; compared with the tag argument to decide whether to filter by
     * notepadName.
     */
    private static  String allNotes ;

    /**
     * Returns the first DrawingBean flagged current (isCurrent = 1); if none exists it saves a new
     * one marked current, so repeated calls reuse that row.
     */
    public static DrawingBean  getCurDrawingBean(){
        DrawingBean mDrawingBean;
        ArrayList<DrawingBean> drawingBeanList = queryDrawingBean(1);
        if(drawingBeanList == null ||drawingBeanList.size() == 0){
            mDrawingBean = new DrawingBean();
            mDrawingBean.setCurrent(1);
            mDrawingBean.save();
        }else{
            mDrawingBean = drawingBeanList.get(0);
        }
       return mDrawingBean;
    }

    public static ArrayList<DrawingBean> queryDrawingBean(int isCurrent) {
        // The flag is bound to the placeholder as text, so 1 becomes "1".
        return (ArrayList<DrawingBean>) LitePal.where("isCurrent = ?" ,  "" + isCurrent ).find(DrawingBean.class);
    }
    /**
     * Content and title are taken as separate arguments, so a caller can search each with
     * different text.
     */
    public static List<NotepadBean> findNotepadSearch(String content,String title) {
      // A row whose content or title matches is returned. Both are wrapped for substring
      // matching, so "abc" becomes "%abc%".
      return   LitePal.where("content like ?  or title like ?" ,  "%" + content + "%"  , "%" + title + "%").find(NotepadBean.class);
    }
    public static ArrayList<NotepadBean> queryPinnedNotepadBean(String tag,int pinned) {
        // For the all-notes tag only pinned is filtered; otherwise notepadName must also equal the
        // tag, e.g. tag "Work" with pinned 1 binds "Work" and "1".
        if(allNotes.equals(tag)){
            return (ArrayList<NotepadBean>) LitePal.where("pinned = ?" , "" + pinned).find(NotepadBean.class);
        } else {
            return (ArrayList<NotepadBean>)LitePal.where("notepadName = ? and pinned = ?" , "" + tag , "" + pinned).find(NotepadBean.class);
        }
    }

    //根据日期选择对应笔记
    public static ArrayList<NotepadBean> queryDayNotepadBean(String tag,String currentData,int pinned) {
        // currentData must equal the stored currentDate exactly, so it has to use the same format.
        if(allNotes.equals(tag)){
            return (ArrayList<NotepadBean>)LitePal.where("currentDate = ? and pinned = ?" , "" + currentData , "" + pinned).find(NotepadBean.class);
        } else {
            return (ArrayList<NotepadBean>) LitePal.where("notepadName = ? and currentDate = ? and pinned = ?" ,  "" + tag , "" + currentData, "" + pinned ).find(NotepadBean.class);
        }
    }
    //根据标签去查找文章
    public static ArrayList<NotepadBean> queryTagNotepadBean(String tag) {
        return (ArrayList<NotepadBean>)LitePal.where( "notepadName = ?" , "" + tag ).find(NotepadBean.class);
    }
    //查询标签里的数量
    public static int queryNumNotepadBean(String tag) {
        // For the all-notes tag the total number of notes is returned rather than one notebook's
        // count.
        if(allNotes.equals(tag)){
            return LitePal.count(NotepadBean.class);
        } else {
            return          LitePal.where( "notepadName = ?" , "" + tag ).count(NotepadBean.class);
        }
    }
    /**
     * Counts tags whose title equals name exactly; 0 means no tag has that title yet.
     */
    public static int queryNotepadTagBean(String name) {
        return    LitePal.where( "title = ?" , "" + name ).count(NotepadTagBean.class);
    }
    public static ArrayList<NotepadTagBean> queryNotepadTagBean() {
        return (ArrayList<NotepadTagBean>) LitePal.findAll(NotepadTagBean.class);
    }

    /**
     * Twenty background choices: index 0 is the white colour resource and 1 to 19 are images.
     */
    public static int[] bagImgId = new int[]{
            R.color.white,
            R.mipmap.bag1,
            R.mipmap.bag2,
            R.mipmap.bag3,
            R.mipmap.bag4,
            R.mipmap.bag5,
            R.mipmap.bag6,
            R.mipmap.bag7,
            R.mipmap.bag8,
            R.mipmap.bag9,
            R.mipmap.bag10,
            R.mipmap.bag11,
            R.mipmap.bag12,
            R.mipmap.bag13,
            R.mipmap.bag14,
            R.mipmap.bag15,
            R.mipmap.bag16,
            R.mipmap.bag17,
            R.mipmap.bag18,
            R.mipmap.bag19,
    };

    /**
     * Wraps every id in bagImgId in order, so list position i holds bagImgId[i].
     */
    public static ArrayList<BagFileBean> getBagFileBeans(){
        ArrayList<BagFileBean> bagFileBeans= new ArrayList<>();
        for(int i = 0 ; i < bagImgId.length ; i++){
            BagFileBean bagFileBean = new BagFileBean();
            bagFileBean.setBagId(bagImgId[i]);
            bagFileBeans.add(bagFileBean);
        }
        return bagFileBeans;
    }

    public static ConfigBean getConfigModel(){
        ConfigBean mConfigBean ;
        List<ConfigBean> configBeans = LitePal.findAll(ConfigBean.class);
        // Only the first stored row is used; the defaults are saved once, when the table is empty.
        if(!DataUtils.isListEmpty(configBeans)){
            mConfigBean = configBeans.get(0);
        }else{
            mConfigBean = new ConfigBean();
            mConfigBean.setPaintSize(6);
            mConfigBean.setEraserStrokeWidth(10);
            mConfigBean.setBagImgId(0);
            mConfigBean.setPaintColor("#333333");
            mConfigBean.save();
        }
        return mConfigBean;
    }

    /**
     * Eight note colours as hex strings; getColorList turns them into ColorBean items in this
     * order.
     */
    public static String[] notepadBagColor = new String[]{
            "#9BC9FD",//蓝色
            "#F9B1B4",//粉红
            "#FFC4A6",//橙色
            "#FAD591",//黄色
            "#C2D989",//绿色
            "#A5ACFD",//紫色
            "#EFC0F7",//粉紫色
            "#E6E6E6",//浅灰
    };

    public static int[] sortBagArray = new int[]{
            R.color.bag1,
            R.color.bag2,
            R.color.bag3,
            R.color.bag4,
            R.color.bag5,
    };

    public static ArrayList<ColorBean> getColorList(){
        ArrayList<ColorBean> colorBeans= new ArrayList<>();
        for(int i = 0 ; i < notepadBagColor.length ; i++){
            ColorBean colorBean = new ColorBean();
            colorBean.setColor(notepadBagColor[i]);
            colorBeans.add(colorBean);
        }
        return colorBeans;
    }
    public static int SORT = 0;

    /**
     * Four sort label resources; getSortList resolves them through the given Context in this
     * order.
     */
    public static int[] sort = new int[]{
            R.string.crate_date_Lift,
            R.string.crate_date_drop,
            R.string.update_date_Lift,
            R.string.update_date_drop,
    };

    public static ArrayList<Sort> getSortList(Context context){
        ArrayList<Sort> sortList= new ArrayList<>();
        for(int i = 0 ; i < DataBean.sort.length ; i++){
            Sort sort = new Sort();
            sort.setTitle(context.getResources().getString(DataBean.sort[i]));
            sortList.add(sort);
        }
        return sortList;
    }

    public static String getAllNotes() {
        return allNotes;
    }

    public static void setAllNotes(String allNotes) {
        DataBean.allNotes = allNotes;
    }
}
