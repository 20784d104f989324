/*
 * Builds the "my" profile screen of the patient app. It shows a list of tappable rows that mostly
 * open other activities, a header with an image and the member's mobile number, a red-packet row
 * with a red-dot badge, and a logout button. onCreateView binds every view and wires the click
 * handlers in initView, then net() fires two requests. net() runs again on every onResume, so the
 * header and badge refresh whenever the screen returns. The profile response is parsed, copied
 * field by field into the "my_message" preferences through SharedPreferencesUtils, and drawn on
 * the UI thread, while logout clears both the login and profile preference stores and opens Login.
 */
package com.calriro.patient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.activity.AboutOurAty;
import com.calriro.patient.activity.MyAccountAty;
import com.calriro.patient.activity.MyCareAty;
import com.calriro.patient.activity.MyCollect;
import com.calriro.patient.activity.MyInfoAty;
import com.calriro.patient.activity.MyPopularizeAty;
import com.calriro.patient.activity.MyRedPacketAty;
import com.calriro.patient.activity.MySubscribAty;
import com.calriro.patient.activity.PaintManageAty;
import com.calriro.patient.bean.entity.EntityMyMessage;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.login.Login;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
    /**
     * Passed to each MyNetCallback as its tag.
     */
    private static final String TAG = "MyFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_my,container,false);
       // initView must run before net(), because the callbacks in net() write to fields such as
       // iv_redpacket_my_withreddot and tv_mymessage_mobile that initView assigns.
       initView(view);
        net();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats both requests each time the fragment resumes, so on first display net() runs
        // once from onCreateView and again here.
        net();
    }

    /**
     * 网络请求
     */
    private void net() {
        // Profile request: getEntity is left empty, and the raw string delivered to onSuccess is
        // parsed below instead.
        NetUtills.getInstance().getMyMessage(getActivity(), new MyNetCallback<EntityMyMessage>(getActivity(),TAG){
            @Override
            public void getEntity(EntityMyMessage entityMyMessage) {
            }

            @Override
            public void onSuccess(String result) {
                // Parses the response into an EntityMyMessage and keeps it in the field; a null
                // result skips setData, leaving the stored preferences and the header as they
                // were.
                mEntityMyMessage = (EntityMyMessage) CanHelper.getCanHepler().getEntity(result,new EntityMyMessage());
                if (mEntityMyMessage!=null){
                    setData(mEntityMyMessage.getDatas());
                }
            }
        });

        // The second request only decides the red-dot badge on the red-packet row, using the
        // integer "flag" in the response.
        NetUtills.getInstance().getRedPakWithReddot(getActivity(), new MyNetCallback<EntityMyMessage>(getActivity(),TAG) {
            @Override
            public void getEntity(EntityMyMessage entityMyMessage) {

            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // A flag of 0 shows the dot and 1 hides it; any other value leaves the current
                    // visibility, so a flag of 2 arriving after an earlier 0 keeps the dot shown.
                    if (jsonObject.getInt("flag") == 0){//有小红点
                        iv_redpacket_my_withreddot.setVisibility(View.VISIBLE);
                    } else if (jsonObject.getInt("flag") == 1){//没有小红点
                        iv_redpacket_my_withreddot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Row views: each row is a LinearLayout whose icon and label are found inside it, assigned
     * once in initView and not reassigned afterwards.
     */
    ImageView iv_message_my;
    TextView tv_message_my;
    LinearLayout ll_message_my;
    ImageView iv_subscribe_my;
    TextView tv_subscribe_my;
    LinearLayout ll_subscribe_my;
    ImageView iv_care_my;
    TextView tv_care_my;
    LinearLayout ll_care_my;
    ImageView iv_collect_my;
    TextView tv_collect_my;
    LinearLayout ll_collect_my;
    ImageView iv_redpacket_my;
    /**
     * Badge inside the red-packet row, whose visibility is set only by the red-dot request in
     * net().
     */
    ImageView iv_redpacket_my_withreddot;
    TextView tv_redpacket_my;
    LinearLayout ll_redpacket_my;
    ImageView iv_accont_my;
    TextView tv_accont_my;
    LinearLayout ll_accont_my;
    ImageView iv_case_control_my;
    TextView tv_case_control_my;
    LinearLayout ll_case_control_my;
    ImageView iv_about_my;
    TextView tv_about_my;
    LinearLayout ll_about_my;
    ImageView iv_marketing_my;
    TextView tv_marketing_my;
    LinearLayout ll_marketing_my;
    ImageView iv_popularize_my;
    TextView tv_popularize_my;
    LinearLayout ll_popularize_my;

    /**
     * Latest parsed profile response, replaced on each successful profile request.
     */
    private EntityMyMessage mEntityMyMessage;


    /**
     * Persists each profile field to the "my_message" preferences, then updates the header; datas
     * is dereferenced at once, so the caller has to pass a non-null value.
     */
    private void setData(final EntityMyMessage.DatasBean datas) {
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_id,datas.getId());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_mobile,datas.getMember_mobile());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_state,datas.getMember_state());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_register_time,datas.getMember_time());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_on_line_state,datas.getMember_status());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_is_spread,datas.getIs_spread());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_cashe,datas.getSpread_cash());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_withcash,datas.getSpread_withcash());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_iv_spread_imgpath,datas.getSpread_imgpath());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_one_cash,datas.getSpread_one_cash());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_total_spreadnum,datas.getTotal_spreadnum());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_use_num,datas.getUse_num());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_num,datas.getSpread_num());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_member_type,datas.getMember_type());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_bank,datas.getSpread_bank());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_bankname,datas.getSpread_bankname());
        SharedPreferencesUtils.setMyMessageParam(getActivity(),SPMyMessage.my_message_spread_bankcard,datas.getSpread_bankcard());

        // The preference writes run on whatever thread delivers the callback, but view updates are
        // posted to the UI thread because Android views may only be touched there; runOnUiThread
        // runs the Runnable at once if it is already on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Glide loads the spread image path into the header image and falls back to the
                // qr_code_my drawable if the load fails; dontAnimate makes the image appear
                // without a transition.
                Glide.with(getActivity()).load(datas.getSpread_imgpath()).error(R.mipmap.qr_code_my).dontAnimate().into(iv_my_message_fragment_top);
                tv_mymessage_mobile.setText(datas.getMember_mobile());
            }
        });
    }

    /**
     * Header views, assigned at the end of initView and written only from the UI runnable in
     * setData.
     */
    private ImageView iv_my_message_fragment_top;
    private TextView tv_mymessage_mobile;

    /**
     * Binds each row, sets its icon and label, and attaches a click handler that usually starts an
     * activity; it also wires logout and applies the login check.
     */
    private void initView(View view){
        ll_message_my = (LinearLayout) view.findViewById(R.id.ll_message_my);
        // All rows share the child ids iv_my_left and tv_my_center, so each lookup goes through
        // the row's own layout; searching from the root view would return the first matching
        // children every time.
        iv_message_my = (ImageView) ll_message_my.findViewById(R.id.iv_my_left);
        tv_message_my = (TextView) ll_message_my.findViewById(R.id.tv_my_center);
        // The first row keeps whatever icon and text its layout defines, since only the later rows
        // set theirs in code.
        ll_message_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyInfoAty.class));
            }
        });

        ll_subscribe_my = (LinearLayout) view.findViewById(R.id.ll_subscribe_my);
        iv_subscribe_my = (ImageView) ll_subscribe_my.findViewById(R.id.iv_my_left);
        tv_subscribe_my = (TextView) ll_subscribe_my.findViewById(R.id.tv_my_center);
        iv_subscribe_my.setImageResource(R.mipmap.subscribe);
        tv_subscribe_my.setText("我的预约");
        ll_subscribe_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MySubscribAty.class));
            }
        });

        ll_care_my = (LinearLayout) view.findViewById(R.id.ll_care_my);
        iv_care_my = (ImageView) ll_care_my.findViewById(R.id.iv_my_left);
        tv_care_my = (TextView) ll_care_my.findViewById(R.id.tv_my_center);
        iv_care_my.setImageResource(R.mipmap.care_my);
        tv_care_my.setText("我的关注");
        ll_care_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyCareAty.class));
            }
        });

        ll_collect_my = (LinearLayout) view.findViewById(R.id.ll_collect_my);
        iv_collect_my = (ImageView) ll_collect_my.findViewById(R.id.iv_my_left);
        tv_collect_my = (TextView) ll_collect_my.findViewById(R.id.tv_my_center);
        iv_collect_my.setImageResource(R.mipmap.collect_my);
        tv_collect_my.setText("我的收藏");
        ll_collect_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MyCollect.class));
            }
        });


        ll_redpacket_my = (LinearLayout) view.findViewById(R.id.ll_redpacket_my);
        iv_redpacket_my = (ImageView) ll_redpacket_my.findViewById(R.id.iv_my_left);
        tv_redpacket_my = (TextView) ll_redpacket_my.findViewById(R.id.tv_my_center);
        // Only the red-packet row looks up iv_my_reddot, and net() controls its visibility.
        iv_redpacket_my_withreddot = (ImageView) ll_redpacket_my.findViewById(R.id.iv_my_reddot);
        iv_redpacket_my.setImageResource(R.mipmap.collect_my);
        tv_redpacket_my.setText("我的红包");
        ll_redpacket_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyRedPacketAty.class);
                startActivity(intent);
            }
        });

        ll_accont_my = (LinearLayout) view.findViewById(R.id.ll_accont_my);
        iv_accont_my = (ImageView) ll_accont_my.findViewById(R.id.iv_my_left);
        tv_accont_my = (TextView) ll_accont_my.findViewById(R.id.tv_my_center);
        iv_accont_my.setImageResource(R.mipmap.collect_my);
        tv_accont_my.setText("我的账户");
        ll_accont_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyAccountAty.class);
                startActivity(intent);
            }
        });

        ll_case_control_my = (LinearLayout) view.findViewById(R.id.ll_case_control_my);
        iv_case_control_my = (ImageView) ll_case_control_my.findViewById(R.id.iv_my_left);
        tv_case_control_my = (TextView) ll_case_control_my.findViewById(R.id.tv_my_center);
        iv_case_control_my.setImageResource(R.mipmap.case_control);
        tv_case_control_my.setText("患者管理");
        ll_case_control_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), PaintManageAty.class);
                startActivity(intent);
            }
        });

        ll_about_my = (LinearLayout) view.findViewById(R.id.ll_about_my);
        iv_about_my = (ImageView) ll_about_my.findViewById(R.id.iv_my_left);
        tv_about_my = (TextView) ll_about_my.findViewById(R.id.tv_my_center);
        iv_about_my.setImageResource(R.mipmap.about_my);
        tv_about_my.setText("关于我们");
        ll_about_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), AboutOurAty.class);
                startActivity(intent);
            }
        });

        ll_marketing_my = (LinearLayout) view.findViewById(R.id.ll_marketing_my);
        iv_marketing_my = (ImageView) ll_marketing_my.findViewById(R.id.iv_my_left);
        tv_marketing_my = (TextView) ll_marketing_my.findViewById(R.id.tv_my_center);
        iv_marketing_my.setImageResource(R.mipmap.marking_my);
        tv_marketing_my.setText("推介朋友");
        // This row only shows a toast with its label and opens no screen.
        ll_marketing_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyToast.shortShow(getActivity(),"推介朋友");
            }
        });

        ll_popularize_my = (LinearLayout) view.findViewById(R.id.ll_popularize_my);
        // Hidden at startup; its listener is still attached, so making the row visible again is
        // enough to reach MyPopularizeAty.
        ll_popularize_my.setVisibility(View.GONE);
        iv_popularize_my = (ImageView) ll_popularize_my.findViewById(R.id.iv_my_left);
        tv_popularize_my = (TextView) ll_popularize_my.findViewById(R.id.tv_my_center);
        iv_popularize_my.setImageResource(R.mipmap.marking_my);
        tv_popularize_my.setText("我的推广");
        ll_popularize_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyPopularizeAty.class);
                startActivity(intent);
            }
        });



        // Both preference stores are cleared with commit, which writes synchronously, so Login
        // starts with no stored session or profile left behind.
        view.findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空用户登陆信息
                SharedPreferences sharedPreferences_forconfig = getActivity().getSharedPreferences("login_config", Context.MODE_PRIVATE);
                sharedPreferences_forconfig.edit().clear().commit();

                SharedPreferences sharedPreferences_forconfigmsg = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE);
                sharedPreferences_forconfigmsg.edit().clear().commit();
                // finish only schedules the activity's destruction, so getActivity still returns
                // it for the toast and the Login intent below.
                getActivity().finish();
                Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(getActivity(), Login.class);
                startActivity(intent);
            }
        });
        // login_is_no defaults to false, so a missing flag counts as logged out: the logout button
        // is hidden, a prompt is shown and Login is started over this screen, while the rest of
        // initView and the call to net() still run.
        if ((boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)){
            view.findViewById(R.id.bt_logout).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.bt_logout).setVisibility(View.GONE);
            MyToast.shortShow(getActivity(),"请先登录");
            startActivity(new Intent(getContext(),Login.class));
        }

        // Bound last; setData can still use these views, because net() is called only after
        // initView returns.
        iv_my_message_fragment_top = (ImageView) view.findViewById(R.id.iv_my_message_fragment_top);
        tv_mymessage_mobile = (TextView) view.findViewById(R.id.tv_mymessage_mobile);
    }
}
