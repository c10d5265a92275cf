/*
 * Tells whether a Context can still take an image request: an Activity, or a ContextWrapper whose
 * base context is an Activity, is invalid once finishing or destroyed, and any other context
 * counts as valid.
 */
package com.elvitro.notepad.weight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    /**
     * 在设置图片时判断  context  Activity 状态  1.是否被销毁  销毁返回 false，否则返回 true
     **/
    public static  boolean assertValidRequest(Context context){
        if (context instanceof Activity){
            return !isDestroy((Activity) context);
        }else if (context instanceof ContextWrapper){
             // Only one level of wrapping is unwrapped; a deeper wrapper chain falls through to
             // true.
             if (((ContextWrapper)context).getBaseContext()instanceof Activity){
                 return !isDestroy((Activity) ((ContextWrapper)context).getBaseContext());
             }
        }
        return  true;
    }
    private static boolean isDestroy(Activity activity ){
       if (activity != null){
           return activity.isFinishing()||activity.isDestroyed();
       }
       return true;
    }
}
