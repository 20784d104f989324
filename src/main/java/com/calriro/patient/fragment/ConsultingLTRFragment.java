/*
 * Lists the consulting room's check items from the host ConsultingRoomAty, or shows an empty-state
 * layout when there are none. Like the other room tabs, it caches its inflated view, binding
 * widgets once and rereading the activity's list on every onCreateView. When the list has items, a
 * new MyRoomChecklistAdapter wraps it and is set on the ListView. A null or zero-size list instead
 * makes the ll_room_nochecklist layout visible.
 */
package com.calriro.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.activity.ConsultingRoomAty;
import com.calriro.patient.adapter.MyRoomChecklistAdapter;

public class ConsultingLTRFragment extends Fragment {

    private View view = null;
    private ListView myRoomChecklistView;
    private LinearLayout myRoomCheckll;
    private MyRoomChecklistAdapter myRoomChecklistAdapter;
    private ConsultingRoomAty myconsultingRoomAty;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and findViewById happen only the first time; afterwards the same view is
        // returned with refreshed data.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_consulting_ltr, container, false);
            initView(view);
            initData();
        }else {
            initData();
        }
        return view;
    }

    private void initView(View view) {
        myRoomChecklistView = (ListView) view.findViewById(R.id.lv_my_room_checklist_fragment);
        myRoomCheckll = (LinearLayout) view.findViewById(R.id.ll_room_nochecklist);
        myconsultingRoomAty = (ConsultingRoomAty) getActivity();
    }

    private void initData() {
        // The list is fetched from the activity on each check, so every call sees the activity's
        // current value.
        if (myconsultingRoomAty.returnroomchecklist() != null){
            if (myconsultingRoomAty.returnroomchecklist().size() > 0){
                myRoomChecklistAdapter = new MyRoomChecklistAdapter(myconsultingRoomAty.returnroomchecklist(),getActivity());
                // onCreateView runs on the main thread, where Activity.runOnUiThread runs the task
                // at once instead of posting it.
                myconsultingRoomAty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myRoomChecklistView.setAdapter(myRoomChecklistAdapter);
                    }
                });
            }else {
                // Shown for an empty list; this method never hides the layout again.
                myRoomCheckll.setVisibility(View.VISIBLE);
            }
        }else {
            myRoomCheckll.setVisibility(View.VISIBLE);
        }
    }
}
