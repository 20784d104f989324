/*
 * Shows the user's account balance above a three-page pager of account records: trading, recharge
 * and withdrawal. The activity fetches the account summary through NetUtills and writes its total
 * money into the header. Each pager page is a PlaceholderFragment that makes the same account
 * request and keeps only the records of one type. The tab labels and the ViewPager are kept in
 * step: tapping a label highlights it and moves the pager, and swiping calls the same highlight
 * method with the 1-based page number.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.MyCountAdaper;
import com.calriro.patient.adapter.MyCountAdaperCz;
import com.calriro.patient.adapter.MyCountAdaperJy;
import com.calriro.patient.adapter.MyCountAdaperTx;
import com.calriro.patient.bean.entity.EntityMyCount;
import com.calriro.patient.bean.entity.EntityMyMessage;
import com.calriro.patient.bean.entity.MyAccountEntity;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户界面
 *
 */

public class MyAccountAty extends BaseAty{

    /**
     * Log tag, also used by the log calls in the nested fragment's callbacks.
     */
    private static final String TAG = "MyAccountAty";
    private Button bt_withdraw;//提现
    private Button bt_recharge;//充值
    private Button bt_accountinfo;//银行卡信息

    /**
     * Tab bar container; tv1..tv3 are its labels and v1..v3 the indicator views paired with them,
     * numbered 1..3 to match the argument of changes().
     */
    private LinearLayout tab;
    TextView tv1,tv2,tv3;
    View v1,v2,v3;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Balance text, written by net() whenever a parsed account summary arrives.
     */
    TextView tv_money_mycount;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_aty);
        View view=findViewById(R.id.ll_my_count);
        setMYtitle(view,"我的账户");
        view.setFocusable(true);
        // Must run before net(), whose callback writes into tv_money_mycount; the tab listeners
        // set here read mViewPager only when clicked, which is after it is assigned below.
        initView();

        // The first request is skipped when offline, but onResume, which always follows onCreate,
        // calls net() again without this check.
        if (NetworkUtils.isNetworkAvaliable(this)) {
            net();
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container_my_count);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are 0-based while changes() takes tab numbers 1..3, so page 0
                // highlights tab 1.
                changes(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Last parsed account summary, replaced on each successful response.
     */
    private EntityMyCount entityMyCount;
    /**
     * Requests the account summary and shows its total money in the header; the typed
     * EntityMyMessage callback only logs.
     */
    private void net() {
        NetUtills.getInstance().getMyAccount(this,new MyNetCallback<EntityMyMessage>(this,"MyAccountAty") {
            @Override
            public void onSuccess(String result) {
                // CanHelper parses the raw reply into the EntityMyCount passed as a template; when
                // it returns null the balance text keeps its previous value.
                entityMyCount= (EntityMyCount) CanHelper.getCanHepler().getEntity(result,new EntityMyCount());
                if (entityMyCount!=null){
                    tv_money_mycount.setText(entityMyCount.getDatas().getTotal_money());
                }
            }
            @Override
            public void getEntity(EntityMyMessage entity) {
                if (entity!=null) {
                    Log.d(TAG, entity.toString());

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the balance is read again after the recharge or
        // bank-card screens close; on first launch it follows the request made in onCreate.
        net();

    }

    /**
     * Binds the tab labels, indicators, balance text and buttons; the label order here fixes which
     * page each tab opens.
     */
    private void initView() {
        tab= (LinearLayout) findViewById(R.id.tab_my_count);

        tv1= (TextView) tab.findViewById(R.id.item_tv1);
        tv2= (TextView) tab.findViewById(R.id.item_tv2);
        tv3= (TextView) tab.findViewById(R.id.item_tv3);

        tv1.setText("交易记录");
        tv2.setText("充值记录");
        tv3.setText("提现记录");

        v1= tab.findViewById(R.id.item_v1);
        v2= tab.findViewById(R.id.item_v2);
        v3= tab.findViewById(R.id.item_v3);

        // Each label first highlights itself, then moves the pager; when the page really changes,
        // onPageSelected calls changes() again with the same number and sets the same colours.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(1);
                mViewPager.setCurrentItem(0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(2);
                mViewPager.setCurrentItem(1);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(3);
                mViewPager.setCurrentItem(2);
            }
        });

        // The three buttons are only looked up here; their actions live in the public View
        // handlers further down.
        tv_money_mycount= (TextView) findViewById(R.id.tv_money_mycount);
        bt_withdraw= (Button) findViewById(R.id.bt_withdraw);
        bt_recharge= (Button) findViewById(R.id.bt_recharge);
        bt_accountinfo= (Button) findViewById(R.id.bt_accountinfo);

    }

    /**
     * Supplies one PlaceholderFragment per tab; FragmentPagerAdapter calls getItem only when the
     * FragmentManager holds no fragment for that position yet, and reuses the stored fragment
     * afterwards.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Adding 1 turns the 0-based position into the section number 1..3 that getMyView
            // switches on.
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Must stay at 3: getMyView and changes() handle only sections 1 to 3.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Positions outside 0..2 get a null title.
         */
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
            return null;
        }
    }

    /**
     * Highlights tab a (1..3) by giving its label and indicator the same highlight colour, then
     * resets the other two through setback; any other value changes nothing. The work goes through
     * runOnUiThread, which runs at once when already on the UI thread, as the click and
     * page-change callbacks are.
     */
    private void changes(int a){
        switch (a){
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv1.setTextColor(0xff53c8c0);
                        v1.setBackgroundColor(0xff53c8c0);
                        setback(tv2,v2,tv3,v3);
                    }
                });
                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv2.setTextColor(0xff53c8c0);
                        v2.setBackgroundColor(0xff53c8c0);
                        setback(tv1,v1,tv3,v3);
                    }
                });
                break;
            case 3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv3.setTextColor(0xff53c8c0);
                        v3.setBackgroundColor(0xff53c8c0);
                        setback(tv2,v2,tv1,v1);
                    }
                });
                break;
        }
    }
    /**
     * Resets two label/indicator pairs to the unchecked colours from resources; callers pass the
     * two tabs that are not selected, in either order.
     */
    private void setback(TextView tvother1,View vother1,TextView tvother2,View vother2){
        tvother1.setTextColor(getResources().getColor(R.color.nocheckedItemtext1));
        vother1.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview1));
        tvother2.setTextColor(getResources().getColor(R.color.nocheckedItemtext1));
        vother2.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview1));
    }

    /**
     * Posts a withdrawal request through NetUtills with the fixed argument "1" and shows the
     * server's msg field in a centred toast; a reply that is not JSON or lacks msg only prints a
     * stack trace and shows nothing.
     */
    public void onClickWithDraw(View v){
        NetUtills.getInstance().getWithDraw(this,"1",new MyNetCallback<EntityMyMessage>(this,"MyAccountAty") {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    MyToast.shortShowToastCenter(MyAccountAty.this,json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getEntity(EntityMyMessage entity) {
                if (entity!=null) {
                    Log.d(TAG, entity.toString());
                }
            }
        });
    }

    /**
     * Takes a View so it can serve as a layout click handler; on return, onResume reloads the
     * balance.
     */
    public void recharge(View v){
        Intent i=new Intent(this,MyAccountRechargeAty.class);
        startActivity(i);
    }

    /**
     * Opens the bank card screen; the balance is reloaded in onResume when it closes.
     */
    public void onClickBankCardInfo(View v){
        Intent i=new Intent(this,MyBankCardAty.class);
        startActivity(i);
    }


    /**
     * One record page per section; the section number is kept in the arguments bundle, which the
     * framework restores when it re-creates the fragment.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final java.lang.String ARG_SECTION_NUMBER = "section_number";
        MyAccountEntity myAccountEntity;
        MyAccountEntity myAccountEntityCz;
        MyAccountEntity myAccountEntityTx;


        /**
         * The framework re-creates fragments through this empty public constructor, so data must
         * travel through newInstance and the arguments, not constructor parameters.
         */
        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // getArguments is non-null only for fragments built by newInstance or restored from
            // one.
            return getMyView(getArguments().getInt(ARG_SECTION_NUMBER),inflater,container);
        }

        /**
         * Cached page views and their lists per section; a fragment has one section, so only the
         * matching view and list are ever set.
         */
        private ListView listView,listView1,listView2,listView3;
        EditText editText1,editText2;
        private View v1,v2,v3;
        /**
         * Inflates the layout for the section once, finds its ListView and starts the data
         * request; later calls return the cached view without a new request. Example: section 2
         * inflates the recharge layout into v2, sets listView2 and calls getRecordDatasCz; a
         * second call just returns v2. Any other section returns v1, which stays null then because
         * only section 1 sets it.
         */
        private View getMyView(int sectionNumber, LayoutInflater inflater, ViewGroup container) {
            View v = null;
            switch (sectionNumber){
                case 1:
                    if(v1==null){
                        // attachToRoot is false because the pager adds the returned view to the
                        // container itself.
                        v1=inflater.inflate(R.layout.fragment_trading_record_my_account_aty,container,false);
                        listView1= (ListView) v1.findViewById(R.id.lv_trading_record_my_count_my_count);
                        // Started after listView1 is assigned, because the callback sets its
                        // adapter on that list.
                        getRecordDatasJy();
                        v=v1;
                    }else {
                        v=v1;
                    }
                    break;
                case 2:
                    if(v2==null){
                        v2=inflater.inflate(R.layout.fragment_trading_record_my_account_aty2,container,false);
                        listView2= (ListView) v2.findViewById(R.id.lv_trading_record_my_count_my_count2);
                        getRecordDatasCz();
                        v=v2;
                    }else {
                        v=v2;
                    }
                    break;
                case 3:
                    if(v3==null){
                        v3=inflater.inflate(R.layout.fragment_trading_record_my_account_aty3,container,false);
                        listView3= (ListView) v3.findViewById(R.id.lv_trading_record_my_count_my_count3);
                        getRecordDatasTx();
                        v=v3;
                    }else {
                        v=v3;
                    }
                    break;
                default:
                    v=v1;
                    break;
            }
            return v;
        }

        MyCountAdaper myCountAdaper;
        MyCountAdaperJy myCountAdaperJy;
        MyCountAdaperCz myCountAdaperCz;
        MyCountAdaperTx myCountAdaperTx;
        /**
         * Filtered records for the trading tab; returnJy appends into this one list, which then
         * becomes the adapter's data.
         */
        private List<MyAccountEntity.DatasBean.ListBean> listDatasForSplit=new ArrayList<>();
        /**
         * 获取记录数据源
         */
        private void getRecordDatasJy() {
            // Same account request as the activity makes; the reply's full record list is filtered
            // by type for this tab.
            NetUtills.getInstance().getMyAccount(getContext(),new MyNetCallback<EntityMyMessage>(getContext(),"MyAccountAty") {
                @Override
                public void onSuccess(String result) {
                    // The parsed entity is kept in the field; a null result leaves the list
                    // without an adapter.
                    myAccountEntity= (MyAccountEntity) CanHelper.getCanHepler().getEntity(result,new MyAccountEntity());
                    if (myAccountEntity!=null){
                        myCountAdaperJy=new MyCountAdaperJy(returnJy(myAccountEntity),getActivity());
                        listView1.setAdapter(myCountAdaperJy);
                    }
                }
                @Override
                public void getEntity(EntityMyMessage entity) {
                    if (entity!=null) {
                        Log.d(TAG, entity.toString());
                    }
                }
            });
        }

        /**
         * Keeps records whose type is "0". Example: types "0","1","0","2" put the first and third
         * records here, the second in returnCz and the fourth in returnTx; records of any other
         * type appear in no tab.
         */
        private List<MyAccountEntity.DatasBean.ListBean> returnJy(MyAccountEntity myAccountEntity) {
            int len=myAccountEntity.getDatas().getList().size();
            for (int i=0;i<len;i++){
                if (myAccountEntity.getDatas().getList().get(i).getType().equals("0")){
                    listDatasForSplit.add(myAccountEntity.getDatas().getList().get(i));
                }
            }
            return listDatasForSplit;
        }
        /**
         * Filtered records for the recharge tab, filled by returnCz.
         */
        private List<MyAccountEntity.DatasBean.ListBean> listDatasForSplitCz=new ArrayList<>();

        /**
         * Same flow as the trading tab, but keeps type "1" records and fills listView2.
         */
        private void getRecordDatasCz() {
            NetUtills.getInstance().getMyAccount(getContext(),new MyNetCallback<EntityMyMessage>(getContext(),"MyAccountAty") {
                @Override
                public void onSuccess(String result) {
                    MyAccountEntity myAccountEntityCz= (MyAccountEntity) CanHelper.getCanHepler().getEntity(result,new MyAccountEntity());
                    if (myAccountEntityCz!=null){
                        myCountAdaperCz=new MyCountAdaperCz(returnCz(myAccountEntityCz),getActivity());
                        listView2.setAdapter(myCountAdaperCz);
                    }
                }
                @Override
                public void getEntity(EntityMyMessage entity) {
                    if (entity!=null) {
                        Log.d(TAG, entity.toString());
                    }
                }
            });
        }

        /**
         * Keeps records whose type is "1", appending them to listDatasForSplitCz.
         */
        private List<MyAccountEntity.DatasBean.ListBean> returnCz(MyAccountEntity myAccountEntity) {
            int len=myAccountEntity.getDatas().getList().size();
            for (int i=0;i<len;i++){
                if (myAccountEntity.getDatas().getList().get(i).getType().equals("1")){
                    listDatasForSplitCz.add(myAccountEntity.getDatas().getList().get(i));
                }
            }
            return listDatasForSplitCz;
        }

        /**
         * Filtered records for the withdrawal tab, filled by returnTx.
         */
        private List<MyAccountEntity.DatasBean.ListBean> listDatasForSplitTx=new ArrayList<>();

        /**
         * Same flow as the trading tab, but keeps type "2" records and fills listView3.
         */
        private void getRecordDatasTx() {
            NetUtills.getInstance().getMyAccount(getContext(),new MyNetCallback<EntityMyMessage>(getContext(),"MyAccountAty") {
                @Override
                public void onSuccess(String result) {
                    MyAccountEntity myAccountEntityTx= (MyAccountEntity) CanHelper.getCanHepler().getEntity(result,new MyAccountEntity());
                    if (myAccountEntityTx!=null){
                        myCountAdaperTx=new MyCountAdaperTx(returnTx(myAccountEntityTx),getActivity());
                        listView3.setAdapter(myCountAdaperTx);
                    }
                }
                @Override
                public void getEntity(EntityMyMessage entity) {
                    if (entity!=null) {
                        Log.d(TAG, entity.toString());
                    }
                }
            });
        }

        /**
         * Keeps records whose type is "2"; an empty record list returns the list unchanged.
         */
        private List<MyAccountEntity.DatasBean.ListBean> returnTx(MyAccountEntity myAccountEntity) {
            int len=myAccountEntity.getDatas().getList().size();
            for (int i=0;i<len;i++){
                if (myAccountEntity.getDatas().getList().get(i).getType().equals("2")){
                    listDatasForSplitTx.add(myAccountEntity.getDatas().getList().get(i));
                }
            }
            return listDatasForSplitTx;
        }

    }
}
