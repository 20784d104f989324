/*
 * Adds nothing to MyChecklistAdapter; its rows are built by that class's getView from the same
 * list of image strings.
 */
package com.calriro.patient.adapter;

import android.content.Context;

import java.util.List;

/**
 * 医疗室的检查单图片列表，与咨询详情的检查单相同
 */
public class MyRoomChecklistAdapter extends MyChecklistAdapter {

    public MyRoomChecklistAdapter(List<String> datas, Context context) {
        super(datas, context);
    }
}
