/*
 * Shows the user's red packets on three swipeable pages labelled available, used and expired. A
 * tab strip stays in step with the pages: tapping a label calls changes with its 1-based number
 * and moves the pager, and swiping calls changes(position + 1). On create, when the network is
 * available, the activity requests packet types "0", "1" and "2" and parses each response into its
 * own field. Each page fragment also requests its own type the first time it builds its view, then
 * fills its ListView from the parsed list.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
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

import com.calriro.patient.R;
import com.calriro.patient.adapter.MyRedPakAdapter;
import com.calriro.patient.bean.entity.EntityMyRedPak;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.NetworkUtils;

public class MyRedPacketAty extends BaseAty {

  private static final String TAG = "MyRedPacketAty";
  private SectionsPagerAdapter mSectionsPagerAdapter;
  private ViewPager mViewPager;
  private EntityMyRedPak redPak1;
  private EntityMyRedPak redPak2;
  private EntityMyRedPak redPak3;
  private LinearLayout tab;
  TextView tv1;
  TextView tv2;
  TextView tv3;
  View v1;
  View v2;
  View v3;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_red_packet_aty);
    View ll_title = findViewById(R.id.ll_my_red_package);
    // The title bar container and its text are passed to setMYtitle, which the activity inherits
    // from BaseAty.
    setMYtitle(ll_title, "我的红包");
    initView();
    // net runs only when NetworkUtils reports a connection; otherwise redPak1 to redPak3 stay
    // null.
    if (NetworkUtils.isNetworkAvaliable(MyRedPacketAty.this)) net();

    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    mViewPager = (ViewPager) findViewById(R.id.container_my_red_package);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        changes(position + 1);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void net() {
    // All three requests start at once without waiting for each other. Each callback writes only
    // its own field ("0" to redPak1, "1" to redPak2, "2" to redPak3), so the order of responses
    // does not matter.
    NetUtills.getInstance().getRedPak(MyRedPacketAty.this, "0", new MyNetCallback<EntityMyRedPak>(MyRedPacketAty.this,TAG) {
      @Override public void onSuccess(String result) {
        // getEntity parses the response into the fresh instance passed to it, and its result is
        // cast back to EntityMyRedPak.
        redPak1 = (EntityMyRedPak) CanHelper.getCanHepler().getEntity(result, new EntityMyRedPak());
        Log.d(TAG, "onSuccess:0 " + result);
      }

      @Override public void getEntity(EntityMyRedPak entityMyRedPak) {

      }
    });
    NetUtills.getInstance().getRedPak(MyRedPacketAty.this, "1", new MyNetCallback<EntityMyRedPak>(MyRedPacketAty.this,TAG) {
      @Override public void onSuccess(String result) {
        redPak2 = (EntityMyRedPak) CanHelper.getCanHepler().getEntity(result, new EntityMyRedPak());
        Log.d(TAG, "onSuccess: 1" + result);
      }

      @Override public void getEntity(EntityMyRedPak entityMyRedPak) {

      }
    });
    NetUtills.getInstance().getRedPak(MyRedPacketAty.this, "2", new MyNetCallback<EntityMyRedPak>(MyRedPacketAty.this,TAG) {
      @Override public void onSuccess(String result) {
        redPak3 = (EntityMyRedPak) CanHelper.getCanHepler().getEntity(result, new EntityMyRedPak());
        Log.d(TAG, "onSuccess:2 " + result);
      }

      @Override public void getEntity(EntityMyRedPak entityMyRedPak) {

      }
    });
  }

  private void initView() {

    tab = (LinearLayout) findViewById(R.id.tab_my_red_package);
    // Sets the initial look for page 0 before any changes call: tab 1's underline gets the
    // highlight color, and the other two underlines match the strip's background.
    tab.setBackgroundColor(0xffffffff);
    tv1 = (TextView) tab.findViewById(R.id.item_tv1);
    tv2 = (TextView) tab.findViewById(R.id.item_tv2);
    tv3 = (TextView) tab.findViewById(R.id.item_tv3);
    tv1.setText("可用");
    tv2.setText("已使用");
    tv3.setText("已失效");
    v1 = tab.findViewById(R.id.item_v1);
    v1.setBackgroundColor(0xfffeb824);
    v2 = tab.findViewById(R.id.item_v2);
    v2.setBackgroundColor(0xffffffff);
    v3 = tab.findViewById(R.id.item_v3);
    v3.setBackgroundColor(0xffffffff);
    tv1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        changes(1);
        mViewPager.setCurrentItem(0);
      }
    });
    tv2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        changes(2);
        mViewPager.setCurrentItem(1);
      }
    });
    tv3.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        changes(3);
        mViewPager.setCurrentItem(2);
      }
    });
  }

  /**
   * Highlights tab i (1 to 3) with the same ARGB literal in every case, and setback resets the
   * other two; any other i leaves the strip unchanged.
   */
  public void changes(int i) {
    switch (i) {
      case 1:
        // Run from a listener on the UI thread, this block executes immediately, before setback.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            tv1.setTextColor(0xfffeb824);
            v1.setBackgroundColor(0xfffeb824);
          }
        });
        setback(tv2, v2, tv3, v3);
        break;
      case 2:
        tv2.setTextColor(0xfffeb824);
        v2.setBackgroundColor(0xfffeb824);

        setback(tv1, v1, tv3, v3);
        break;
      case 3:
        tv3.setTextColor(0xfffeb824);
        v3.setBackgroundColor(0xfffeb824);
        // The pairs are passed in a different order than in case 2, but setback treats both pairs
        // the same way.
        setback(tv2, v2, tv1, v1);
        break;
    }
  }

  /**
   * Gives both passed tabs the unselected label color and strip-background underline; the
   * parameter names shadow the fields.
   */
  private void setback(TextView tv2, View v2, TextView tv3, View v3) {
    tv2.setTextColor(0xff333333);
    v2.setBackgroundColor(0xffffffff);
    tv3.setTextColor(0xff333333);
    v3.setBackgroundColor(0xffffffff);
  }

  public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      // getItem is called to instantiate the fragment for the given page.
      // Return a PlaceholderFragment (defined as a static inner class below).
      return PlaceholderFragment.newInstance(position + 1);
    }

    @Override public int getCount() {
      // Show 3 total pages.
      return 3;
    }

    @Override public CharSequence getPageTitle(int position) {
      String title = null;
      switch (position) {
        case 0:
          title = "SECTION 1";
          break;
        case 1:
          title = "SECTION 2";
          break;
        case 2:
          title = "SECTION 3";
          break;
      }
      return title;
    }
  }

  public static class PlaceholderFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private MyRedPacketAty myRedPacketAty;
    private View v1, v2, v3;
    private MyRedPakAdapter myRedPakAdapter;
    private MyRedPakAdapter myRedPakAdapter1;
    private MyRedPakAdapter myRedPakAdapter2;
    private MyRedPakAdapter myRedPakAdapter3;
    private EntityMyRedPak redPak;
    private EntityMyRedPak redPak1;
    private EntityMyRedPak redPak2;
    private EntityMyRedPak redPak3;

    public static PlaceholderFragment newInstance(int sectionNumber) {
      PlaceholderFragment fragment = new PlaceholderFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      // Stores the hosting activity each time a view is created.
      myRedPacketAty = (MyRedPacketAty) getContext();

      return getMyView(getArguments().getInt(ARG_SECTION_NUMBER), inflater, container);
    }

    /**
     * Page N requests packet type N-1: page 1 asks for "0", page 2 for "1" and page 3 for "2".
     * Each page inflates and requests only while its cached view is null. A later onCreateView on
     * the same instance returns the cached view without a new request. Case 1 returns v1 through
     * view's initial value.
     */
    private View getMyView(int number, LayoutInflater inflater, ViewGroup v) {
      View view = v1;
      switch (number) {
        case 1:
          if (v1 == null) {
            v1 = inflater.inflate(R.layout.fragment_my_red_packet_can_use_aty, v, false);
            listView1 = (ListView) v1.findViewById(R.id.lv_redpak_canuse);
            getRedPak("0", listView1);
            view = v1;
          }
          break;
        case 2:
          if (v2 == null) {
            v2 = inflater.inflate(R.layout.fragment_my_red_packet_used_aty, v, false);

            listView2 = (ListView) v2.findViewById(R.id.lv_redpak_used);
            getRedPak("1", listView2);
          }
          view = v2;
          break;
        case 3:
          if (v3 == null) {
            v3 = inflater.inflate(R.layout.fragment_my_red_packet_used_no_aty, v, false);
            listView3 = (ListView) v3.findViewById(R.id.lv_redpak_noused);
            getRedPak("2", listView3);
          }
          view = v3;
          break;
      }
      return view;
    }

    /**
     * listView is final so the callback can fill it when the response arrives. TAG is the outer
     * activity's static constant. Each response overwrites the shared redPak and myRedPakAdapter
     * fields.
     */
    private void getRedPak(String type, final ListView listView) {
      NetUtills.getInstance().getRedPak(getContext(), type, new MyNetCallback<EntityMyRedPak>(getContext(),TAG) {
        @Override public void onSuccess(String result) {
          redPak = (EntityMyRedPak) CanHelper.getCanHepler().getEntity(result, new EntityMyRedPak());
          // If parsing returns null, the ListView keeps its current adapter, and on a first load
          // it has none, so it shows no rows.
          if (redPak != null) {
            // Builds a new adapter over the parsed list each time, replacing any adapter the list
            // already had.
            myRedPakAdapter = new MyRedPakAdapter(redPak.getDatas().getList(), getActivity());
            listView.setAdapter(myRedPakAdapter);
          }
        }

        @Override public void getEntity(EntityMyRedPak entityMyRedPak) {

        }
      });
    }
  }
}
