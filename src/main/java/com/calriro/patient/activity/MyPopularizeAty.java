/*
 * Shows a three-page swipeable screen below a three-label tab strip and keeps the two in step.
 * Tapping a label calls changes with its 1-based number and then moves the ViewPager to the
 * matching 0-based page. Swiping fires onPageSelected, which calls changes(position + 1), so both
 * paths end in the same highlight update. SectionsPagerAdapter creates one PlaceholderFragment per
 * page and passes it the 1-based page number in its arguments. The fragment picks its layout and
 * list from that number.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.MyCountAdaper;

public class MyPopularizeAty extends BaseAty {

  private SectionsPagerAdapter mSectionsPagerAdapter;
  private ViewPager mViewPager;
  /**
   * The tab strip's labels and underline views are looked up inside this container rather than in
   * the whole activity layout.
   */
  private LinearLayout tab;
  TextView tv1;
  TextView tv2;
  TextView tv3;
  View v1;
  View v2;
  View v3;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_popularize_aty);
    // initView must come after setContentView because it looks up views in the inflated layout.
    // Its click listeners read mViewPager only when tapped, by which time the pager below has been
    // assigned.
    initView();

    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    mViewPager = (ViewPager) findViewById(R.id.container);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        // position is 0-based and changes expects 1 to 3, so swiping to page 0 highlights tab 1.
        changes(position + 1);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initView() {
    tab = (LinearLayout) findViewById(R.id.tab_my_count);
    tv1 = (TextView) tab.findViewById(R.id.item_tv1);
    tv2 = (TextView) tab.findViewById(R.id.item_tv2);
    tv3 = (TextView) tab.findViewById(R.id.item_tv3);
    tv1.setText("推广记录");
    tv2.setText("提现信息");
    tv3.setText("账户信息");
    v1 = tab.findViewById(R.id.item_v1);
    v2 = tab.findViewById(R.id.item_v2);
    v3 = tab.findViewById(R.id.item_v3);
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
   * Highlights tab i (1 to 3) by coloring its label and underline, then setback resets the other
   * two; any other i changes nothing. Case 1 uses an ARGB literal, while cases 2 and 3 read the
   * checkedItemGreen resource.
   */
  private void changes(int i) {
    switch (i) {
      case 1:
        // From a listener already on the UI thread, runOnUiThread runs the block at once, so it
        // still finishes before setback runs.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            tv1.setTextColor(0xff2ee21e);
            v1.setBackgroundColor(0xff2ee21e);
          }
        });
        setback(tv2, v2, tv3, v3);
        break;
      case 2:
        tv2.setTextColor(getResources().getColor(R.color.checkedItemGreen));
        v2.setBackgroundColor(getResources().getColor(R.color.checkedItemGreen));
        setback(tv1, v1, tv3, v3);
        break;
      case 3:
        tv3.setTextColor(getResources().getColor(R.color.checkedItemGreen));
        v3.setBackgroundColor(getResources().getColor(R.color.checkedItemGreen));
        setback(tv1, v1, tv2, v2);
        break;
    }
  }

  /**
   * The parameters shadow the fields of the same names and refer to whichever two tabs the caller
   * passes in.
   */
  private void setback(TextView tv1, View v1, TextView tv2, View v2) {
    tv1.setTextColor(getResources().getColor(R.color.nocheckedItemtext));
    v1.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview));
    tv2.setTextColor(getResources().getColor(R.color.nocheckedItemtext));
    v2.setBackgroundColor(getResources().getColor(R.color.nocheckedItemview));
  }

  public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Adds 1 so each fragment receives a page number from 1 to 3.
     */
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
      // Any position outside 0 to 2 returns null.
      return title;
    }
  }

  public static class PlaceholderFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private ListView listView;
    private ListView listView2;
    private View v1, v2, v3;
    EditText editText1;
    MyCountAdaper myCountAdaper;

    /**
     * The page number goes into the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
      PlaceholderFragment fragment = new PlaceholderFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

      return getMyView(getArguments().getInt(ARG_SECTION_NUMBER), inflater, container);
    }

    /**
     * Pages 1 and 2 inflate their layout once per fragment instance and keep it in v1 or v2, so a
     * later onCreateView on the same instance returns that view. Page 3 inflates a new view on
     * every call. view starts as v1, which is what case 1 returns once v1 is set. Any number
     * outside 1 to 3 returns v1.
     */
    private View getMyView(int number, LayoutInflater inflater, ViewGroup v) {
      View view = v1;
      switch (number) {
        case 1:
          if (v1 == null) {
            v1 = inflater.inflate(R.layout.fragment_my_popularize_aty, v, false);
            listView = (ListView) v1.findViewById(R.id.lv_my_poplarize_aty_one);
            // The second constructor argument differs by page: 2 here and 3 on page 2.
            myCountAdaper = new MyCountAdaper(getActivity(), 2);
            listView.setAdapter(myCountAdaper);
            view = v1;
          }
          break;
        case 2:
          if (v2 == null) {
            v2 = inflater.inflate(R.layout.fragment_my_popularize_aty_two, v, false);

            // listView and myCountAdaper are shared by both cases. A fragment instance only ever
            // has one page number, so they only ever hold that page's list.
            listView = (ListView) v2.findViewById(R.id.lv_my_poplarize_aty_two);
            myCountAdaper = new MyCountAdaper(getActivity(), 3);
            listView.setAdapter(myCountAdaper);
          }
          view = v2;
          break;
        case 3:
          v3 = inflater.inflate(R.layout.fragment_my_popularize_aty_three, v, false);
          view = v3;
          break;
      }
      return view;
    }
  }
}
