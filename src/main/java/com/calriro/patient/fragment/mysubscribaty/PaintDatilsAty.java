/*
 * Shows one consultation record. It fetches the record named by the "id" intent extra, fills the
 * patient header, and hosts four pager pages for history, description, medical history and check
 * images. onSuccess stores the parsed values in fields here. Each fragment pulls them back through
 * the getters at the bottom whenever its resh() or onCreateView runs, so data is read by the
 * fragments rather than pushed to them. The tab row is kept in step with the pager by changes(),
 * which both tab clicks and page selection call. The fragments cast getActivity() to this class,
 * so they must be hosted by it.
 */
package com.calriro.patient.fragment.mysubscribaty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.activity.BaseAty;
import com.calriro.patient.bean.MyFragmentPagerAdapter;
import com.calriro.patient.bean.entity.MyOrderinvdetailBean;
import com.calriro.patient.bean.entity.PatientDeatilEntity;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.fragment.mysubscribaty.paintdatils.ChecklistFrag;
import com.calriro.patient.fragment.mysubscribaty.paintdatils.ConsultingHistoryFrag;
import com.calriro.patient.fragment.mysubscribaty.paintdatils.DiseaseDescriptionFrag;
import com.calriro.patient.fragment.mysubscribaty.paintdatils.MedicalHistoryFrag;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.Utility2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PaintDatilsAty extends BaseAty {
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter fragAdapter;
    private LinearLayout tab;
    /**
     * tv1..tv4 are the tab labels and v1..v4 their underline views, numbered 1 to 4 to match the
     * argument of changes(), which is the pager position plus one.
     */
    TextView tv1,tv2,tv3,tv4;
    View v1,v2,v3,v4;
    /**
     * These fields start as null and fragments read them through the getters below; a null value
     * makes each fragment show its fallback text or empty layout.
     */
    private List<MyOrderinvdetailBean.DatasBean.ChatInfoBean> zixunhistorylist;
    private String bingqingmiaoshu;
    private String bingshiandguominshi;
    private List<String> imagelist;

    private TextView patient_details_name,patient_details_sex,patient_details_age,patient_details_time;

    /**
     * Record id from the launching intent; when it is absent no request is sent and the header and
     * pages keep their empty state.
     */
    private String id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_paint_datils);
        View headerView = findViewById(R.id.ll_aty_paint_datils);
        setMYtitle(headerView,"咨询详情");

        id = getIntent().getStringExtra("id");

        // initView must run before initData, because onSuccess writes into the header TextViews
        // and looks up the pager fragments that initView creates.
        initView();

        if(id!=null){
            initData(id);
        }

    }

    /**
     * Binds the header and tab views, starts with tab 1 in the selected colour and the other three
     * in the unselected colour, and builds the pager from four fragments whose list order defines
     * pages 0 to 3.
     */
    private void initView(){

        patient_details_name = (TextView)findViewById(R.id.tv_patient_details_name);
        patient_details_sex = (TextView)findViewById(R.id.tv_patient_details_sex);
        patient_details_age = (TextView)findViewById(R.id.tv_patient_details_age);
        patient_details_time = (TextView)findViewById(R.id.tv_patient_details_time);
        tab = (LinearLayout) findViewById(R.id.tab_paintdatils);

        tv1 = (TextView) tab.findViewById(R.id.item_tv1_paintdatils);
        tv2 = (TextView) tab.findViewById(R.id.item_tv2_paintdatils);
        tv3 = (TextView) tab.findViewById(R.id.item_tv3_paintdatils);
        tv4 = (TextView) tab.findViewById(R.id.item_tv4_paintdatils);
        tab.setBackgroundColor(Color.WHITE);
        tv1.setTextColor(0xff53c8c0);
        tv2.setTextColor(0xffacacac);
        tv3.setTextColor(0xffacacac);
        tv4.setTextColor(0xffacacac);

        v1 = tab.findViewById(R.id.item_v1_paintdatils);
        v2 = tab.findViewById(R.id.item_v2_paintdatils);
        v3 = tab.findViewById(R.id.item_v3_paintdatils);
        v4 = tab.findViewById(R.id.item_v4_paintdatils);
        v1.setBackgroundColor(0xff53c8c0);
        v2.setBackgroundColor(0xffacacac);
        v3.setBackgroundColor(0xffacacac);
        v4.setBackgroundColor(0xffacacac);

        ConsultingHistoryFrag consultingHistoryFrag = new ConsultingHistoryFrag();//咨询历史
        DiseaseDescriptionFrag diseaseDescriptionFrag = new DiseaseDescriptionFrag();//病情描述
        MedicalHistoryFrag medicalHistoryFrag = new MedicalHistoryFrag();//病史和过敏史
        ChecklistFrag checklistFrag = new ChecklistFrag();//检查单
        // The order here fixes page positions (0 history, 1 description, 2 medical history, 3
        // check list); the switch in onPageSelected and the tab click targets depend on it.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(consultingHistoryFrag);
        fragments.add(diseaseDescriptionFrag);
        fragments.add(medicalHistoryFrag);
        fragments.add(checklistFrag);
        fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager =(ViewPager) findViewById(R.id.container_paintdatils);
        mViewPager.setAdapter(fragAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On each page change the matching fragment re-reads the activity fields through
            // resh(), then the tab row is recoloured. position is 0-based while changes() takes a
            // 1-based tab, hence position+1: page 2 becomes changes(3).
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                       ConsultingHistoryFrag consultingHistoryFrag = (ConsultingHistoryFrag) fragAdapter.getItem(position);
                        consultingHistoryFrag.resh();
                        break;
                    case 1:
                        DiseaseDescriptionFrag diseaseDescriptionFrag = (DiseaseDescriptionFrag) fragAdapter.getItem(position);
                        diseaseDescriptionFrag.resh();
                        break;
                    case 2:
                        MedicalHistoryFrag medicalHistoryFrag = (MedicalHistoryFrag) fragAdapter.getItem(position);
                        medicalHistoryFrag.resh();
                        break;
                    case 3:
                        ChecklistFrag  checklistFrag = (ChecklistFrag) fragAdapter.getItem(position);
                        checklistFrag.resh();
                        break;
                }

                changes(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each tab recolours the row at once and then moves the pager; when the page actually
        // changes, onPageSelected refreshes that fragment and applies the same colouring again.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changes(1);
                mViewPager.setCurrentItem(0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changes(2);
                mViewPager.setCurrentItem(1);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changes(3);
                mViewPager.setCurrentItem(2);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               changes(4);
               mViewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * Posts the id, the stored login key (an empty string when none is saved) and the client tag,
     * parses the reply in onSuccess, and stores the results for the fragments to read.
     */
    private void initData(String id){

        String url = "https://clinic.example/phone/index.php?act=invorder&op=getoneinvorder";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("id",id);
        requestParams.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        requestParams.addBodyParameter("client", "android");
        x.http().request(HttpMethod.POST, requestParams, new Callback.CacheCallback<String>(){
            // Returning false keeps a cached copy from standing in for the network response, so
            // onSuccess works on the result of the request.
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // If the reply cannot be turned into a bean, every update is skipped, leaving the
                // header blank and the fields null.
                PatientDeatilEntity patientDeatilEntity = (PatientDeatilEntity) Utility2.getUtility().getBean(result, new PatientDeatilEntity());
                if(patientDeatilEntity!=null){
                    patient_details_name.setText("姓名："+patientDeatilEntity.getDatas().getList().getInvalid_name());
                    patient_details_sex.setText("性别："+patientDeatilEntity.getDatas().getList().getInvalid_sex());
                    patient_details_age.setText("年龄："+patientDeatilEntity.getDatas().getList().getInvalid_age());
                    patient_details_time.setText("就诊时间："+patientDeatilEntity.getDatas().getList().getOrder_time());

                    // Null text becomes a fallback label and other text is trimmed; a description
                    // of "  " reaches DiseaseDescriptionFrag as "", and that fragment then shows
                    // its own fallback.
                    bingqingmiaoshu= patientDeatilEntity.getDatas().getList().getCase_res();
                    if (bingqingmiaoshu==null){
                        bingqingmiaoshu = "无病情描述";
                    }else {
                        bingqingmiaoshu = bingqingmiaoshu.trim();
                    }

                    bingshiandguominshi = patientDeatilEntity.getDatas().getList().getHistory_res();
                    if(bingshiandguominshi==null){
                        bingshiandguominshi = "无病史和过敏史";
                    }else {
                        bingshiandguominshi = bingshiandguominshi.trim();
                    }
                    // The image path list is passed on as it is; null makes ChecklistFrag show its
                    // empty layout.
                    imagelist = patientDeatilEntity.getDatas().getList().getImg_path();

                    // Only page 0 is refreshed here because it is the page already showing on
                    // first load, and onPageSelected does not fire for it; the other pages pull
                    // the data when they are selected.
                    ConsultingHistoryFrag consultingHistoryFrag = (ConsultingHistoryFrag) fragAdapter.getItem(0);
                    consultingHistoryFrag.resh();

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * tab runs from 1 to 4. The chosen label and underline get the selected colour and the other
     * three pairs are handed to setback; any other value changes nothing. For tab 1 the highlight
     * is posted through runOnUiThread, which runs immediately when already on the main thread.
     */
    private void changes(int tab){
        switch (tab){
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv1.setTextColor(0xff53c8c0);
                        v1.setBackgroundColor(0xff53c8c0);
                    }
                });
                setback(tv2 ,v2,tv4,v4,tv3,v3);
                break;
            case 2:
                tv2.setTextColor(0xff53c8c0);
                v2.setBackgroundColor(0xff53c8c0);
                setback(tv4,v4,tv1,v1,tv3,v3);
                break;
            case 3:
                tv3.setTextColor(0xff53c8c0);
                v3.setBackgroundColor(0xff53c8c0);
                setback(tv2 ,v2,tv1,v1,tv4,v4);
                break;
            case 4:
                tv4.setTextColor(0xff53c8c0);
                v4.setBackgroundColor(0xff53c8c0);
                setback(tv2,v2,tv1,v1,tv3,v3);
                break;
        }
    }

    /**
     * Paints the three given label and underline pairs in the unselected colour. The parameter
     * names shadow the fields, so only the passed views change, whatever their order.
     */
    private void setback(TextView tv1,View v1,TextView tv2,View v2,TextView tv3,View v3){
        tv1.setTextColor(0xffacacac);
        v1.setBackgroundColor(0xffacacac);
        tv2.setTextColor(0xffacacac);
        v2.setBackgroundColor(0xffacacac);
        tv3.setTextColor(0xffacacac);
        v3.setBackgroundColor(0xffacacac);
    }

    /* 通过接口获取数据 */
    public List<MyOrderinvdetailBean.DatasBean.ChatInfoBean> returnconsulhistorylist(){
        return zixunhistorylist;
    }
    /**
     * Trimmed text or a fallback label after a successful request, null before it.
     */
    public String returnbingqingmiaoshu(){
        return  bingqingmiaoshu;
    }
    public String returnbingqingandguominshi(){
        return bingshiandguominshi;
    }
    /**
     * Image path list from the reply, which may be null.
     */
    public List<String> returnchecklist(){
        return imagelist;
    }
}
