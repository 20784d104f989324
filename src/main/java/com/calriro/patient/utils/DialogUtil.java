/*
 * Detaches a content view and a title view from their parent ViewGroups, so each can be added to a
 * new parent; Android rejects adding a view that still has a parent.
 */
package com.calriro.patient.utils;

import android.view.View;
import android.view.ViewGroup;

public class DialogUtil {
    public static void unBindGroup(View vContent,View vTitle){
        try {
            ViewGroup viewGroup_vContent = (ViewGroup) vContent.getParent();
            if(viewGroup_vContent != null){
                viewGroup_vContent.removeView(vContent);
            }
        }catch (Exception e){
        }

        // Kept in its own try block, so a failure on the content view still lets the title view be
        // removed.
        try {
            ViewGroup viewGroup_vTitle = (ViewGroup) vTitle.getParent();
            if(viewGroup_vTitle != null){
                viewGroup_vTitle.removeView(vTitle);
            }
        }catch (Exception e){
        }
    }
}
