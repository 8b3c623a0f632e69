/*
 * Static helpers that set pivot and scale on a ViewGroup and do nothing when the target is null.
 */
package com.fast.vpn.tool.slidemenu;

import android.view.ViewGroup;

public class ViewTransformUtils {

    /**
     * The int pivot, in pixels, is widened to the float that View.setPivotY takes.
     */
    public static void setPivotY(ViewGroup target, int i){
        if (target ==null){
            return;
        }
        target.setPivotY(i);
    }
    public static void setScaleX(ViewGroup target, float scale) {
        if (target ==null){
            return;
        }
        target.setScaleX(scale);
    }
    public static void setPivotX(ViewGroup target, int i) {
        if (target ==null){
            return;
        }
        target.setPivotX(i);
    }
    public static void setScaleY(ViewGroup target, float scale) {
        if (target ==null){
            return;
        }
        target.setScaleY(scale);

    }
}
