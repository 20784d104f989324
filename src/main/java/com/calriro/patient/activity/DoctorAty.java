/*
 * Shows one doctor's profile and a seven-day appointment strip, and lets the patient pick a time
 * slot and continue to booking. onCreate calls init to look up the views, then starts two
 * independent requests. The profile response fills the header through initData. The schedule
 * response stores seven day entries, labels the strip through initSub and opens the first day
 * through initView. Each day cell's handler moves the highlight with checkView and rebuilds the
 * slot grid for its day. doctorNext reads the slot id left in sch_list_id, and doctorCare sends a
 * separate follow request.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.adapter.DoctorTimeAdapter;
import com.calriro.patient.bean.entity.DoctorEnTtity;
import com.calriro.patient.bean.entity.DoctorTimeEntity;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.NetworkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class DoctorAty extends BaseAty {


    private GridView gridView;
    private LinearLayout doctor_layourt;
    private LinearLayout body_layout;
    private TextView tv_name;

    private TextView tv_week1;
    private TextView tv_week2;
    private TextView tv_week3;
    private TextView tv_week4;
    private TextView tv_week5;
    private TextView tv_week6;
    private TextView tv_week7;
    private TextView tv_date1;
    private TextView tv_date2;
    private TextView tv_date3;
    private TextView tv_date4;
    private TextView tv_date5;
    private TextView tv_date6;
    private TextView tv_date7;
    private TextView tv_sub1;
    private TextView tv_sub2;
    private TextView tv_sub3;
    private TextView tv_sub4;
    private TextView tv_sub5;
    private TextView tv_sub6;
    private TextView tv_sub7;
    private TextView tv_good;
    private TextView tv_article;
    private TextView tv_doctor_sketch;
    private TextView tv_hospitial;
    private TextView tv_tishi;
    private TextView tv_notime;
    private ImageView imageView;
    private ImageView iv_doctor_sketch;
    private ImageView iv_good;
    private ImageView iv_article;
    /**
     * The seven day entries from the schedule response, in the order they appear in status_list;
     * they stay null until that response arrives.
     */
    DoctorTimeEntity.StatusListBean time1;
    DoctorTimeEntity.StatusListBean time2;
    DoctorTimeEntity.StatusListBean time3;
    DoctorTimeEntity.StatusListBean time4;
    DoctorTimeEntity.StatusListBean time5;
    DoctorTimeEntity.StatusListBean time6;
    DoctorTimeEntity.StatusListBean time7;
    LinearLayout layout;
    /**
     * The day whose slots the grid shows, updated by each day handler.
     */
    DoctorTimeEntity.StatusListBean pickedDay;
    /**
     * The day cell that currently has the highlighted background; init first uses it as the strip
     * container and then points it at the first day cell.
     */
    private View    temView = null;
    private View    firstDayView = null;
    private String TAG =" DoctorAty";
    /**
     * The slots of the selected day, shared with the grid's click listener so a tap position can
     * be turned into a slot.
     */
    private List<DoctorTimeEntity.StatusListBean.ScheduleListBean> datas = null;
    private DoctorTimeAdapter  timeAdapter;
    private PatientApplication patientApplication;
    /**
     * The id of the tapped slot; it is null until a slot is tapped and goes back to null whenever
     * a day is reopened, and doctorNext will not continue while it is null.
     */
    private String sch_list_id;
    private String doctor_id;
private DoctorEnTtity doctorEnTtity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctory);
        View view = findViewById(R.id.activity_doctor);

        layout = (LinearLayout) findViewById(R.id.time_check);

         // Making this view focusable gives the screen somewhere to put focus when it opens.
         layout.findViewById(R.id.OOOO).setFocusable(true);

        // The doctor id comes from the launching Intent's "id" extra and is used for all three
        // server calls.
        doctor_id = getIntent().getStringExtra("id");
        init();
        // Without a network, no request starts and no message is shown, so the screen keeps its
        // empty layout.
        if (NetworkUtils.isNetworkAvaliable(this)){
            net(doctor_id);
        }
        // These two views are looked up after the requests have started, and initView uses them
        // when the schedule arrives.
        tv_notime = (TextView) findViewById(R.id.tv_notime);
        gridView = (GridView) view.findViewById(R.id.gv_doctor_time_chose);
        setMYtitle(view,"医生信息");
        patientApplication = (PatientApplication) getApplication();
        patientApplication.addActivity(this);
    }
    private void init(){
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        // The first day cell starts highlighted, to match the first day that net opens once the
        // schedule loads.
        firstDayView = findViewById(R.id.time_check).findViewById(R.id.layout_one);
        temView =  findViewById(R.id.time_check);

        firstDayView.setBackground(getDrawable(R.drawable.doctor_time_bg));
        doctor_layourt = (LinearLayout) findViewById(R.id.time_top);
        body_layout = (LinearLayout) findViewById(R.id.time_body);

        imageView = (ImageView) doctor_layourt.findViewById(R.id.iv_fdby_hospital1);
        tv_name = (TextView)doctor_layourt.findViewById(R.id.tv_doctor_name);
        tv_hospitial = (TextView)doctor_layourt.findViewById(R.id.tv_hospital_address);

        tv_doctor_sketch = (TextView) body_layout.findViewById(R.id.tv_doctor_sketch);
        tv_good = (TextView)body_layout.findViewById(R.id.tv_doctor_good);
        tv_article = (TextView)body_layout.findViewById(R.id.tv_doctor_article);

        iv_doctor_sketch = (ImageView) body_layout.findViewById(R.id.iv_doctor_sketch);
        iv_good = (ImageView)body_layout.findViewById(R.id.iv_doctor_good);
        iv_article = (ImageView)body_layout.findViewById(R.id.iv_doctor_article);


        // temView still refers to the whole strip container here, so these lookups find the week,
        // date and status labels of all seven cells.
        tv_sub1 = (TextView) temView.findViewById(R.id.tv_sub1);
        tv_sub2 = (TextView) temView.findViewById(R.id.tv_sub2);
        tv_sub3 = (TextView) temView.findViewById(R.id.tv_sub3);
        tv_sub4 = (TextView) temView.findViewById(R.id.tv_sub4);
        tv_sub5 = (TextView) temView.findViewById(R.id.tv_sub5);
        tv_sub6 = (TextView) temView.findViewById(R.id.tv_sub6);
        tv_sub7 = (TextView) temView.findViewById(R.id.tv_sub7);
        tv_week1 = (TextView) temView.findViewById(R.id.tv_week1);
        tv_week2 = (TextView) temView.findViewById(R.id.tv_week2);
        tv_week3 = (TextView) temView.findViewById(R.id.tv_week3);
        tv_week4 = (TextView) temView.findViewById(R.id.tv_week4);
        tv_week5 = (TextView) temView.findViewById(R.id.tv_week5);
        tv_week6 = (TextView) temView.findViewById(R.id.tv_week6);
        tv_week7 = (TextView) temView.findViewById(R.id.tv_week7);
        tv_date1 = (TextView) temView.findViewById(R.id.tv_date1);
        tv_date2 = (TextView) temView.findViewById(R.id.tv_date2);
        tv_date3 = (TextView) temView.findViewById(R.id.tv_date3);
        tv_date4 = (TextView) temView.findViewById(R.id.tv_date4);
        tv_date5 = (TextView) temView.findViewById(R.id.tv_date5);
        tv_date6 = (TextView) temView.findViewById(R.id.tv_date6);
        tv_date7 = (TextView) temView.findViewById(R.id.tv_date7);
        // From here on temView means the highlighted cell, so the first day-cell tap removes the
        // highlight from day one.
        temView = firstDayView;
    }
    private void net(String doctor_id){
        // Profile and schedule are separate requests that may answer in either order; each only
        // touches its own views.
        NetUtills.getInstance().getDoctorByID(this, doctor_id, new MyNetCallback<DoctorEnTtity>(this, TAG,new DoctorEnTtity()) {
            @Override
            public void getEntity(DoctorEnTtity o) {
                doctorEnTtity = o;
                initData();
            }
        });
        NetUtills.getInstance().getDoctorTimeByID(this, doctor_id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The schedule JSON is parsed with Gson, and the first seven entries of
                // status_list become time1 to time7, so a list with fewer than seven entries
                // throws IndexOutOfBoundsException here.
                DoctorTimeEntity timeEntity = gson.fromJson(result,DoctorTimeEntity.class);
                time1 = timeEntity.getStatus_list().get(0);
                time2 = timeEntity.getStatus_list().get(1);
                time3 = timeEntity.getStatus_list().get(2);
                time4 = timeEntity.getStatus_list().get(3);
                time5 = timeEntity.getStatus_list().get(4);
                time6 = timeEntity.getStatus_list().get(5);
                time7 = timeEntity.getStatus_list().get(6);
                initSub();
                // Mode 2 opens day one's slots, matching the highlight that init set on the first
                // cell.
                initView(2,time1);
                pickedDay = time1;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.shortShowToastCenter(DoctorAty.this, "无法连接到服务器，请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    private void initSub(){
        setSub(time1,tv_sub1,tv_week1,tv_date1);
        setSub(time2,tv_sub2,tv_week2,tv_date2);
        setSub(time3,tv_sub3,tv_week3,tv_date3);
        setSub(time4,tv_sub4,tv_week4,tv_date4);
        setSub(time5,tv_sub5,tv_week5,tv_date5);
        setSub(time6,tv_sub6,tv_week6,tv_date6);
        setSub(time7,tv_sub7,tv_week7,tv_date7);
    }
    /**
     * Copies one day's week and date text into its cell. Only a day with isfree equal to 1 gets
     * the bookable label, white text and an opaque teal background; other days keep the layout's
     * own label.
     */
    private void setSub(DoctorTimeEntity.StatusListBean time,TextView tv_sub,TextView tv_week,TextView tv_date){
        String week = time.getWeek();
        String date = time.getDate();
        tv_week.setText(week);
        tv_date.setText(date);
        if (time.getIsfree()==1){
            tv_sub.setText("可预约");
            tv_sub.setTextColor(Color.WHITE);
            tv_sub.setBackgroundColor(0xff53cbbf);
        }
    }

    private void initData(){

        // When the head image fails to load, Glide shows the placeholder doctor image instead.
        Glide.with(this)
                .load(doctorEnTtity.getDatas().getMember_headimg())
                .error(R.mipmap.laceholder_doctor)
                .dontAnimate()
                .into(imageView);

        // Name and title are shown as "name(title)", and hospital and office as
        // "hospital(office)".
        tv_name.setText(doctorEnTtity.getDatas().getMember_name()+"("+doctorEnTtity.getDatas().getTitle_name()+")");
        tv_hospitial.setText(doctorEnTtity.getDatas().getHospital()+"("+doctorEnTtity.getDatas().getOffice()+")");
        tv_good.setText(doctorEnTtity.getDatas().getGood());

        tv_doctor_sketch.setText(doctorEnTtity.getDatas().getSummary());

    }

    /**
     * Mode 1 shows the name and hides the grid; mode 2 shows one day. Every call in this file uses
     * mode 2. A null day, such as a tap before the schedule has loaded, changes nothing.
     */
    private void initView(int i,DoctorTimeEntity.StatusListBean time){
        if (i==1){
            tv_name.setVisibility(View.VISIBLE);

            gridView.setVisibility(View.GONE);

        }else if (i==2 && time != null){
            // The selection is cleared before the new day is shown, so a slot tapped on another
            // day cannot be carried into doctorNext.
            sch_list_id = null;
            if (time.getIsfree()==1){
                tv_notime.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                tv_tishi.setVisibility(View.VISIBLE);
                tv_tishi.setText("点击下面的方块，选择一个预约时间");

                datas = time.getSchedule_list();
                // A new adapter is made for each day opened, so a highlighted slot from an earlier
                // day does not carry over.
                timeAdapter = new DoctorTimeAdapter(datas,this);

                gridView.setAdapter(timeAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The hint names the chosen date and start time. Hour and minute are
                        // joined with ":" exactly as the server sends them, with no padding.
                        String tsstr ="您选择的预约时间是"+time.getDate()+" "+datas.get(position).getBegin_hour()+":"+datas.get(position).getBegin_min()+"请按时就诊，点击下一步继续";
                        // The date-time part is found again with indexOf so it can be colored red.
                        // Example: a 5-character date, hour "9" and minute "30" give a
                        // 10-character substring after the 9-character prefix, so bstart is 9 and
                        // bend is 19.
                        int  bstart = tsstr.indexOf(time.getDate()+" "+datas.get(position).getBegin_hour()+":"+datas.get(position).getBegin_min());
                        int   bend = bstart+(time.getDate()+" "+datas.get(position).getBegin_hour()+":"+datas.get(position).getBegin_min()).length();
                        SpannableStringBuilder style  = new SpannableStringBuilder(tsstr);
                        style.setSpan(new ForegroundColorSpan(Color.RED),bstart,bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_tishi.setText(style);
                        sch_list_id = datas.get(position).getId();
                        // The adapter is told which position was tapped and then redrawn, so the
                        // grid can show the new choice.
                        timeAdapter.changeState(position);
                        timeAdapter.notifyDataSetChanged();
                    }
                });
            }else{
                gridView.setVisibility(View.GONE);
                tv_tishi.setVisibility(View.GONE);
                tv_notime.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The day handlers are public void methods taking a View, which is the signature
     * android:onClick handlers need; each one highlights the tapped cell, rebuilds the grid and
     * records the day.
     */
    public void time_two(View view){
        checkView(view);
        initView(2,time2);
        pickedDay = time2;
    }
    /**
     * Gives the previously highlighted cell the unpressed background and the tapped cell the
     * pressed one. The null branch only skips the reset step.
     */
    private void checkView(View view){
        if (temView==null){
            temView = view;
        }else {
            temView.setBackground(getDrawable(R.drawable.doctor_time_bg_nopressed));
            temView = view;
        }
        temView.setBackground(getDrawable(R.drawable.doctor_time_bg));

    }

    public void time_one(View view){
        checkView(view);
        initView(2,time1);
        pickedDay = time1;
    }
    public void time_three(View view){
        initView(2,time3);
        checkView(view);
        pickedDay = time3;
    }
    public void time_four(View view){
        checkView(view);
        initView(2,time4);
        pickedDay = time4;
    }
    public void time_five(View view){
        checkView(view);
        initView(2,time5);
        pickedDay = time5;
    }
    public void time_7(View view){
        checkView(view);
        initView(2,time7);
        pickedDay = time7;
    }
    /**
     * This handler opens the sixth day, time6.
     */
    public void time_sex(View view){
        checkView(view);
        initView(2,time6);
        pickedDay = time6;
    }
    public void doctorNext(View view){

        // Continuing needs a tapped slot; reopening a day clears the earlier choice.
        if (sch_list_id==null){
            MyToast.shortShow(this,"请选择预约时间");
        }else {

            Intent intent = new Intent(this,OrderDoctorAty.class);

            // The booking screen gets both the chosen slot id and the doctor id.
            intent.putExtra("sch_list_id",sch_list_id);
            intent.putExtra("doctor_id",doctor_id);

            startActivity(intent);

        }


    }
    public void doctorCare(View view){
        NetUtills.getInstance().careDoctorByID(this,doctor_id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "datas" field holds either a message string or an object with an "error"
                    // key. The raw text is checked for "error" to tell the two apart, and
                    // whichever message applies is shown.
                    String str = jsonObject.getString("datas");
                    if (str.contains("error")){
                        JSONObject datas = jsonObject.getJSONObject("datas");
                        MyToast.shortShowToastCenter(DoctorAty.this,datas.getString("error"));
                    }else {
                        MyToast.shortShowToastCenter(DoctorAty.this,jsonObject.getString("datas"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.shortShowToastCenter(DoctorAty.this, "无法连接到服务器，请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
