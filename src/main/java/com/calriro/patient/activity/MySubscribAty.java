/*
 * Shows the user's bookings on three swipeable pages, each a fragment that fetches one booking
 * list from the server into its own ListView, with a custom row of three tab labels above the
 * pager. Tab clicks, page swipes and broadcasts can all move the pager: a MySubscribReciever
 * registered in onCreate for ConfigBR.MY_SUBSCRIB_BR_ACTION calls back into choseItem, which sets
 * the current page. Both onPageSelected and the tab listeners call changes with a 1-based page
 * number to recolour the labels and underline views. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.calriro.patient.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.adapter.SubscribAllAdapter;
import com.calriro.patient.adapter.SubscribCancelAdapter;
import com.calriro.patient.adapter.SubscribEndAdapter;
import com.calriro.patient.bean.entity.EntityMyBooking;
import com.calriro.patient.fragment.mysubscribaty.MySubscribReciever;
import com.calriro.patient.fragment.mysubscribaty.MysubscribChose;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.ConfigBR;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MysubscribChose so the broadcast receiver can switch pages through choseItem without
 * holding the pager itself.
 */
public class MySubscribAty extends BaseAty implements MysubscribChose {
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private static final String TAG = "MySubscribAty";

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private LinearLayout tab;
    /**
     * tv1/v1, tv2/v2 and tv3/v3 are the label and underline pairs for pages 0, 1 and 2, and they
     * are always recoloured together.
     */
    TextView tv1, tv2, tv3;

    View v1, v2, v3;
    /**
     * Kept so the activity can register itself with the application through addActivity.
     */
    private PatientApplication patientApplication;
    /**
     * Held in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private MySubscribReciever mySubscribReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscrib_aty);
        View view = findViewById(R.id.main_content_mySubscribAty);
        setMYtitle(view, "我的预约");
        view.setFocusable(true);
        // initView runs before mViewPager is assigned; its click listeners read mViewPager only
        // when tapped, by which time onCreate has set it.
        initView();

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container_mysub);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports 0-based positions while changes expects 1-based numbers, so
                // swiping to index 2 calls changes(3).
                changes(position + 1);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The receiver is registered after the pager exists, because a broadcast leads to
        // choseItem, which dereferences mViewPager.
        patientApplication = (PatientApplication) getApplication();
        patientApplication.addActivity(this);
        mySubscribReciever = new MySubscribReciever();
        mySubscribReciever.setMysubscribChose(this);
        registerReceiver(mySubscribReciever, new IntentFilter(ConfigBR.MY_SUBSCRIB_BR_ACTION));
    }

    @Override
    public void choseItem(int item) {
        // item is a 0-based page index; when it differs from the current page, the pager fires
        // onPageSelected, which recolours the tabs.
        mViewPager.setCurrentItem(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot call choseItem on a destroyed
        // activity.
        unregisterReceiver(mySubscribReciever);
        super.onDestroy();
    }

    private void initView() {
        tab = (LinearLayout) findViewById(R.id.tab_mysub);
        tv1 = (TextView) tab.findViewById(R.id.item_tv1);
        tv2 = (TextView) tab.findViewById(R.id.item_tv2);
        tv3 = (TextView) tab.findViewById(R.id.item_tv3);
        // The first pair starts highlighted to match page 0, which the pager shows first.
        tv1.setTextColor(0xff53C8C0);
        tv2.setTextColor(0xffACACAC);
        tv3.setTextColor(0xffACACAC);
        v1 = tab.findViewById(R.id.item_v1);
        v2 = tab.findViewById(R.id.item_v2);
        v3 = tab.findViewById(R.id.item_v3);
        v1.setBackgroundColor(0xff53C8C0);
        v2.setBackgroundColor(0xffACACAC);
        v3.setBackgroundColor(0xffACACAC);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs are recoloured immediately, and setCurrentItem then moves the pager; if
                // the page changes, onPageSelected repeats the same recolouring.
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
    }

    /**
     * i is 1-based: 1, 2 or 3 highlights that pair and resets the other two through setback, and
     * any other value changes nothing. Each case posts its work with runOnUiThread, so callers
     * need not be on the UI thread.
     */
    public void changes(int i) {
        switch (i) {
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tv1.setTextColor(0xff53C8C0);
                        v1.setBackgroundColor(0xff53C8C0);

                        setback(tv2, v2, tv3, v3);

                    }
                });
                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tv2.setTextColor(0xff53C8C0);
                        v2.setBackgroundColor(0xff53C8C0);

                        setback(tv1, v1, tv3, v3);
                    }
                });
                break;
                case 3: runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv3.setTextColor(0xff53C8C0);
                        v3.setBackgroundColor(0xff53C8C0);

                        setback(tv2, v2, tv1, v1);
                    }
                });
                break;
        }
    }

    /**
     * Resets the two given label/underline pairs to the unselected colours read from resources,
     * leaving the highlighted pair untouched.
     */
    private void setback(TextView tvother1, View vother1, TextView tvother2, View vother2) {
        tvother1.setTextColor(getResources().getColor(R.color.nocheckedItemtext1));
        vother1.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview1));
        tvother2.setTextColor(getResources().getColor(R.color.nocheckedItemtext1));
        vother2.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview1));
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them, so
         * the section number travels in the arguments bundle instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments, which are kept when the fragment is
            // recreated; onCreateView reads it back.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private ListView listView, listView1, listView2, listView3;
        /**
         * Each fragment instance handles one section, so only one of each listView/booking/adapter
         * triple is filled in a given instance.
         */
        EntityMyBooking entityMyBooking1, entityMyBooking2, entityMyBooking3;
        SubscribAllAdapter subscribAllAdapter;
        SubscribEndAdapter subscribEndAdapter;
        SubscribCancelAdapter subscribCancelAdapter;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Section numbers are 1 to 3, as produced by SectionsPagerAdapter.getItem.
            return getMyView(getArguments().getInt(ARG_SECTION_NUMBER), inflater, container);
        }

        /**
         * Cached root views: when onCreateView runs again on the same instance, the existing view
         * is returned and no new request is made.
         */
        private View v1, v2, v3;

        private View getMyView(int sectionNumber, LayoutInflater inflater, ViewGroup container) {
            View rootView=v1;
            switch (sectionNumber) {
                case 1:
                    if (v1 == null) {
                        v1 = inflater.inflate(R.layout.fragment_sub_all, container, false);
                        listView1 = (ListView) v1.findViewById(R.id.lv_sub_all);
                        // The fetch starts only after listView1 is assigned, because the response
                        // callback sets the adapter on it.
                        getAllSubDatas();
                    }
                    rootView = v1;
                    break;
                case 2:
                    if (v2 == null) {
                        v2 = inflater.inflate(R.layout.fragment_sub_end, container, false);
                        listView2 = (ListView) v2.findViewById(R.id.lv_sub_end);
                        getEndSubDatas();
                    }
                    rootView = v2;
                    break;
                case 3:
                    if (v3 == null) {
                        v3 = inflater.inflate(R.layout.fragment_sub_cancle, container, false);
                        listView3 = (ListView) v3.findViewById(R.id.lv_sub_cancle);
                        getCancleSubDatas();
                    }
                    rootView = v3;
                    break;
            }
            return rootView;
        }

        private void getAllSubDatas() {
            // The second argument selects which booking list myBooking returns; this fragment
            // passes "0", the end list "1" and the cancelled list "2". Only onSuccess does any
            // work, and getEntity is left empty.
            NetUtills.getInstance().myBooking(getContext(), "0", new MyNetCallback<EntityMyBooking>(getContext(), "MySubscribAty") {
                @Override
                public void getEntity(EntityMyBooking entityMyBooking) {

                }

                @Override
                public void onSuccess(String result) {
                    // CanHelper parses the whole response into EntityMyBooking; when it returns
                    // null the list keeps no adapter and stays empty.
                    entityMyBooking1 = (EntityMyBooking) CanHelper.getCanHepler().getEntity(result, new EntityMyBooking());
                    if (entityMyBooking1 != null) {
                        subscribAllAdapter = new SubscribAllAdapter(entityMyBooking1.getDatas().getList(), getActivity());
                        listView1.setAdapter(subscribAllAdapter);
                    }
                }
            });
        }


        private void getEndSubDatas() {
            NetUtills.getInstance().myBooking(getContext(), "1", new MyNetCallback<EntityMyBooking>(getContext(), "MySubscribAty") {
                @Override
                public void getEntity(EntityMyBooking entityMyBooking) {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONObject throws JSONException when "datas" is missing or not an
                        // object; the catch prints it and no adapter is set.
                        JSONObject jo = jsonObject.getJSONObject("datas");
                        // An "error" key inside datas is treated as an empty result: only a debug
                        // line is logged and the list stays empty.
                        if (jo.has("error")) {
                            Log.d(TAG, "wushuju");
                        } else {
                            // The raw response is parsed again by CanHelper, separately from the
                            // JSONObject used for the error check.
                            entityMyBooking2 = (EntityMyBooking) CanHelper.getCanHepler().getEntity(result, new EntityMyBooking());
                            if (entityMyBooking2 != null) {
                                subscribEndAdapter = new SubscribEndAdapter(entityMyBooking2.getDatas().getList(), getActivity());
                                listView2.setAdapter(subscribEndAdapter);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        private void getCancleSubDatas() {
            NetUtills.getInstance().myBooking(getContext(), "2", new MyNetCallback<EntityMyBooking>(getContext(), "MySubscribAty") {
                @Override
                public void getEntity(EntityMyBooking entityMyBooking) {

                }

                @Override
                public void onSuccess(String result) {
                    entityMyBooking3 = (EntityMyBooking) CanHelper.getCanHepler().getEntity(result, new EntityMyBooking());
                    if (entityMyBooking3 != null) {
                        subscribCancelAdapter = new SubscribCancelAdapter(entityMyBooking3.getDatas().getList(), getActivity());
                        listView3.setAdapter(subscribCancelAdapter);
                    }


                }
            });
        }

    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
         * mapping positions 0–2 to sections 1–3.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above).
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Must stay 3, matching the three tab pairs, the three cases in changes and the three
         * sections in getMyView.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            // Reached only for positions outside 0–2.
            return null;
        }
    }
}
