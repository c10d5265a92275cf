/*
 * Holds the ad library's configuration and the static checks that decide whether ads may show. It
 * covers the primary-network switch, the slot IDs for each network, and the preference keys. The
 * checks read and write the "app_config" preferences through SPUtils, so their state persists
 * across launches. AdManager calls isOpen before every load, and each isOpen call also overwrites
 * the static isOpenAd flag. The mutable statics AD_TYPE, isVip and isOpenAd are process-wide, so a
 * change made by any caller is seen by every later check.
 */
package com.elvitro.adlibrary;

import android.content.Context;

import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.SPUtils;

public class AdConstants {
    public static final String APP_NAME = "达达记事本";
    public static final boolean isHw = true;

    /*---------------------全局配置  START---------------------*/

    public static boolean isGoogle = false;
    /**
     * AdManager compares this against GDT_TYPE and KS_TYPE to pick the primary network. KS_TYPE
     * has no initializer, so it is 0, the same as GDT_TYPE and this default.
     */
    public static int AD_TYPE = 0;
    public static int GDT_TYPE = 0;
    public static int CSJ_TYPE = 1;
    public static int KS_TYPE;
    public static final String MEDIA_ID = "YOUR_GDT_APP_ID";

    /*---------------------全局配置  END---------------------*/

    /*---------------------广告位配置 START---------------------*/

    public static final String SPLASH_ID = "4120906152134356";
    public static final String CSJ_SPLASH_ID = "888365542";
    public static final String CSJ_SPLASH_HW_ID = "888365544";
    public static final String FEED_NATIVE_ID = "132649490396";
    public static final String FULLSCREEN_ID = "180137065971";
    public static final String REWARD_VIDEO_ID = "174668882862";
    public static final String DRAW_ID = "171222047591";

    public static final String INTERSTITIAL_ID = "9180109182432446";
    public static final String CSJ_INTERSTITIAL_ID = "952819153";
    public static final String KS_SPLASH_ID = "9874000015";
    public static final String CSJ_INTERSTITIAL_HW_ID = "952819157";
    public static final String KS_INTERSTITIAL_ID = "9874000016";
    public static final String KS_MEDIA_ID = "YOUR_KS_APP_ID";


    public static final String[] BANNER_ID = {"112584933702"};
    /**
     * AdManager.loadFeed reads only index 0 of this array and of CSJ_FEED_EXPRESS_ID.
     */
    public static final String[] FEED_EXPRESS_ID = {"125376204830", "181285523671", "184935856959"};
    public static final String[] KS_FEED_EXPRESS_ID = {"9874000012"};
    public static final String[] CSJ_FEED_EXPRESS_ID = {"948720436"};

    /**
     * Only the timer path of isOpen checks this, so a stored OPEN_AD_API value of true shows ads
     * even when this is true.
     */
    public static boolean isVip = false;
    public static final String CSJ_MEDIA_ID = "YOUR_CSJ_APP_ID";
    public static final String CSJ_REWARD_VIDEO_ID = "948576961";

    /*---------------------广告位配置 END---------------------*/


    /*---------------------存储键 START---------------------*/

    public static final String EXTRA_WEAC_SHARE = "extra_tqyt_weac_shared_preferences_file";

    public static final String OPEN_AD = "OPEN_AD5";

    public static final String OPEN_AD_API = "OPEN_AD";//开启广告
    public static final String OPEN_AD_TYPE ="OPEN_AD_TYPE" ;
    public static final String SORT = "SORT" ;
    public static final String SHOW_PERMISSIONS = "SHOW_PERMISSIONS" ;
    public static final String SHOW_TIME = "SHOW_TIME_NOTEPAD" ;

    public static final String COUNT_NUM = "COUNT_NUM" ;
    public static final String HOME_NUM = "DAY_NUM" ;
    public static final String DAY_NUM = "DAY_NUM" ;
    public static final String BOOK_DATE_NUM = "BOOK_DATE_NUM" ;
    public static final String BOOK_NUM = "BOOK_NUM" ;
    public static final String BOOK_DATE = "BOOK_DATE" ;


    public static final String NOTEPAD_TAG_NAME = "NOTEPAD_TAG_NAME";

    /*---------------------存储键 END---------------------*/

    public static boolean isOpen(Context context){
        // A stored true returns at once. A missing key reads as false and falls through to the
        // first-use timer.
        isOpenAd= SPUtils.getBoolean(context, AdConstants.OPEN_AD_API,false);
        if (isOpenAd){
            return true;
        } else {
            // 首次调用时记录时间，之后与其比较
            String show_time = SPUtils.getString(context, AdConstants.SHOW_TIME, null);
            // On the first call the saved time is taken just before the comparison below. Ads
            // therefore stay off until a later call sees a positive difference.
            if (show_time == null){
                show_time = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
                SPUtils.putString(context, AdConstants.SHOW_TIME, show_time);
            }
            return isDifference(show_time) && !AdConstants.isVip;
        }
    }


    /**
     * 时间差
     */
    private static boolean isDifference(String showTime) {
        String currentDate = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
        // Element 3 of the returned array is used as the minute count. Zero or a negative value
        // keeps ads off.
        int minutes = DateUtil.getMinutesDifference(currentDate,showTime)[3];
        LogUtil.e("Difference",minutes+"  "+showTime);
        return minutes>0;
    }

    private static boolean isDifference() {
        String currentDate = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
        int minutes = DateUtil.getMinutesDifference(currentDate,"2025-06-18 12:00:00")[3];
        LogUtil.e("Difference",minutes+"");
        return minutes>4;
    }

    public static int getOpenAd(Context context) {
        // When nothing is stored this defaults to 5, so the first saveOpenAd() writes 4.
        return SPUtils.getInt(context, AdConstants.OPEN_AD,5);
    }

    public static boolean isOpenAd= false;

    /*今天已记录过则返回true，否则记录今天并返回false*/
    public static boolean isHwAd(Context context) {
        // The whole date strings are compared. The first call on a new day stores that day and
        // returns false, and every later call that day returns true.
        String currentDate = DateUtil.getCurrentDate(DateUtil.FORMAT_YMD);
        LogUtil.e("Difference",currentDate+"");
        String time = SPUtils.getString(context, AdConstants.EXTRA_WEAC_SHARE,"");
        if (time.equals(currentDate)){
            return true;
        } else {
            SPUtils.putString(context, AdConstants.EXTRA_WEAC_SHARE,currentDate);
            return false;
        }
    }

    public static void saveOpenAd(Context context) {
        try {
            // The count has no lower bound and goes 5, 4, and so on down past 0 to -1. Any
            // exception from the read or write is caught and dropped.
            SPUtils.putInt(context, AdConstants.OPEN_AD,getOpenAd(context)-1);
        } catch (Exception e) {

        }
    }

    public static void saveOpenAd(Context context,int n) {
        try {
            // Sets the countdown to n directly instead of decrementing it.
            SPUtils.putInt(context, AdConstants.OPEN_AD,n);
        } catch (Exception e) {

        }
    }
}
