/*
 * Loads the user's care list from NetUtills.getMyCare into a ListView and toggles an empty-state
 * layout by item count. The request is sent when the view is created and on every resume, but only
 * while the network is available. Offline at creation, initView shows the empty state instead.
 */
package com.calriro.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.bean.MyCareAdapter;
import com.calriro.patient.bean.entity.EntityMyCare;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.NetworkUtils;

public class MyCareFragment extends Fragment {
    private ListView listView;
    private MyCareAdapter myCareAdapter;
    private EntityMyCare entityMyCare;
    private String TAG="MyCareFragment";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private LinearLayout llmycare_list_nodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_care, container, false);
        listView = (ListView) view.findViewById(R.id.lv_my_care_fragment);
        llmycare_list_nodata = (LinearLayout) view.findViewById(R.id.ll_mycare_list_nodata);

        // On first creation myCareAdapter is still null, so the offline path through initView
        // leaves the list empty and shows only the no-data layout.
        if (NetworkUtils.isNetworkAvaliable(getActivity())){
            net();
        }else {
            initView(view);
        }
        return view;
    }

    /**
     * This runs before super.onResume. Offline, it leaves the current display untouched. Online on
     * first display, it repeats the request onCreateView has just sent.
     */
    @Override
    public void onResume() {
        if (NetworkUtils.isNetworkAvaliable(getActivity())){
            net();
        }
        super.onResume();

    }



    /**
     * The item click listener is empty, so tapping a row has no effect.
     */
    private void initView(View view) {
        llmycare_list_nodata.setVisibility(View.VISIBLE);
        listView.setAdapter(myCareAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void net(){
        NetUtills.getInstance().getMyCare(getActivity(),new MyNetCallback<EntityMyCare>(getActivity(),TAG) {
            @Override
            public void onSuccess(String result) {
                entityMyCare= (EntityMyCare) CanHelper.getCanHepler().getEntity(result,new EntityMyCare());
                if (entityMyCare!=null){

                    // The old adapter reference is dropped, and a new one built from the fresh
                    // list always replaces it.
                    if (myCareAdapter!=null){
                        myCareAdapter=null;
                    }

                    myCareAdapter=new MyCareAdapter(getActivity(),entityMyCare.getDatas().getList());
                    listView.setAdapter(myCareAdapter);
                    // For example, an empty list gives a count of 0 and shows the no-data layout,
                    // while three items hide it with GONE.
                    llmycare_list_nodata.setVisibility(myCareAdapter.getCount()==0?View.VISIBLE:View.GONE);
                }else {
                    // When parsing yields null, the no-data layout is shown, but the list keeps
                    // any adapter set by an earlier reply.
                    llmycare_list_nodata.setVisibility(View.VISIBLE);
                }



            }

            @Override
            public void getEntity(EntityMyCare entityMyCare) {

            }
        });
    }

}
