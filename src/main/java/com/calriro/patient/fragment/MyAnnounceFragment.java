/*
 * Shows the user's system messages. When the view is created it POSTs the stored login key and the
 * client name to the sysmessage endpoint through xUtils. The reply fills a ListView through
 * MyAnnounceAdapter. If the reply's datas object has an "error" key, the list is hidden and the
 * empty-state layout is shown. Loading happens only here, once per view creation.
 */
package com.calriro.patient.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.MyAnnounceAdapter;
import com.calriro.patient.bean.entity.MyAnnounceBean;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.Utility2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyAnnounceFragment extends Fragment {

    private ListView myAnnouncelistView;
    private LinearLayout myNoannouncell;
    private MyAnnounceAdapter myAnnounceAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_announce, container, false);
        initView(view);
        return view;
    }

    private void initView( View view) {

        myAnnouncelistView = (ListView) view.findViewById(R.id.lv_my_annnounce_fragment);
        myNoannouncell = (LinearLayout) view.findViewById(R.id.ll_noannounce);

        getAnnounceDatas();
    }

    private void getAnnounceDatas() {
        String url = "https://clinic-portal.example/phone/index.php?act=sysmessage&op=index";
        RequestParams params = new RequestParams(url);

        // The login key comes from the login preferences, so the server sees whichever session was
        // last saved.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(getActivity(), SPLoginConfig.login_key,""));
        params.addBodyParameter("client", "android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {

                // Returning false tells xUtils not to trust any cached copy, so the network reply
                // still reaches onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getJSONObject("datas");

                    // Only an "error" key in datas means there are no messages; a message text
                    // containing that word leaves the list shown.
                    if (jsonObject.getJSONObject("datas").has("error") ){
                        myAnnouncelistView.setVisibility(View.INVISIBLE);
                        myNoannouncell.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This parse runs even after the empty-state branch above, so an adapter may still
                // be set on the now invisible list if the bean comes back non-null.
                MyAnnounceBean myAnnounceBean = (MyAnnounceBean) Utility2.getUtility().getBean(result, new MyAnnounceBean());
                if (myAnnounceBean != null) {
                    myAnnounceAdapter = new MyAnnounceAdapter(myAnnounceBean.getDatas().getList(),getActivity());
                    myAnnouncelistView.setAdapter(myAnnounceAdapter);
                }
            }

            // Errors and cancellations are ignored, so the list and the empty-state layout stay as
            // the layout first defined them.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
