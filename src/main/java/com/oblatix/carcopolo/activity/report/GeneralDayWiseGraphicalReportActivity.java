/*
 * Shows a day-wise report for one device as two pages, a table and a graph, under a tab bar.
 * onCreate hides the status bar, inflates the layout, builds the pager and tabs, then reads the
 * device name, date range, type and id from the launching intent and shows the range. When the
 * tabular fragment calls sendData with its rows, the list is forwarded to the graph fragment at
 * pager index 1. Selecting a tab moves the pager and recolors the two custom tab labels.
 */
package com.oblatix.carcopolo.activity.report;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.fragment.GeneralDayWiseGrapFragment;
import com.oblatix.carcopolo.fragment.GeneralDaywiseFragment;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GeneralDayWiseGraphicalReportActivity extends AppCompatActivity implements View.OnClickListener, GeneralDaywiseFragment.onGetDayWiseReportDataSuccessfull {
    RelativeLayout home_icon;
    TextView textDeviceName,textFromDate,textEndDate;

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    TextView tabOne,tabTwo;

    /**
     * Filled by setupDate from the intent and returned by the getters at the end of the class;
     * each stays null before setupDate runs or when its extra is absent.
     */
    String from_date,to_date,from_time,to_time,device_id;
    int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because requestWindowFeature, called inside hideStatusBar, is
        // only accepted before content is added, and Android throws if it comes later.
        hideStatusBar();
        setContentView(R.layout.activity_general_day_wise_graphical_report);
        initComponent();
        initListener();


        // Selecting a tab moves the pager to the same index and recolors the labels; unselect and
        // reselect need no action.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                setupTabIcons(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initComponent(){
        home_icon=findViewById(R.id.home_icon);
        textDeviceName=findViewById(R.id.textDeviceName);
        textFromDate=findViewById(R.id.textFromDate);
        textEndDate=findViewById(R.id.textEndDate);

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // The pager must have its adapter before setupWithViewPager, which builds one tab per
        // adapter page from getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Tabular");
        tabTwo.setText("Graphical");
        // Needs the two tabs created by setupWithViewPager above, since setupTabIcons calls
        // getTabAt(0) and getTabAt(1); index 0 starts highlighted.
        setupTabIcons(0);

        if(getIntent()!=null && getIntent().hasExtra("devicename")){
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        setupDate();
    }

    /**
     * Stores the intent extras in fields and shows the range as two labels. Each label is the date
     * and time joined by a space, parsed as yyyy-MM-dd HH:mm:ss and reformatted by DateUtils; a
     * missing extra enters the joined string as the text null. type defaults to 5 when absent.
     */
    private void setupDate(){
        if(getIntent()!=null){
            from_date=getIntent().getStringExtra("from_date");
            from_time=getIntent().getStringExtra("from_time");
            to_date=getIntent().getStringExtra("to_date");
            to_time=getIntent().getStringExtra("to_time");
            type=getIntent().getIntExtra("type",5);
            device_id=getIntent().getStringExtra("id");
            String cmt_from=from_date+" "+from_time;
            cmt_from=DateUtils.convertOneDateFormatToAnother(cmt_from,"yyyy-MM-dd HH:mm:ss","MMM dd, yyy HH:mm");

            String cmt_to=to_date+" "+to_time;
            cmt_to=DateUtils.convertOneDateFormatToAnother(cmt_to,"yyyy-MM-dd HH:mm:ss","MMM dd, yyy HH:mm");

            textFromDate.setText(cmt_from);
            textEndDate.setText(cmt_to);

        }
    }

    private void initListener(){
        home_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the home icon is registered in initListener, so it is the only view handled here;
        // tapping it closes this screen.
        switch (v.getId()){
            case R.id.home_icon: finish();break;
        }
    }

    private void hideStatusBar() {
        // Both branches set the fullscreen window flag; on API 16 and above the title bar is also
        // removed.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Serves pages from two parallel lists filled by addFrag: the page count comes from the
     * fragment list and titles from the title list at the same index, so the two must stay the
     * same length.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private boolean swipeable = true;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the fragments it restored, not the ones added;
            // keeping those here lets sendData reach the graph on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set rather than add: the slot already exists because addFrag filled both lists
            // before the adapter was given to the pager.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void setSwipeable(boolean swipeable) {
            this.swipeable = swipeable;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order here fixes the page indices: index 0 is the tabular fragment and index 1 the
        // graph fragment that sendData casts to.
        adapter.addFrag(new GeneralDaywiseFragment(), "Tabular");
        adapter.addFrag(new GeneralDayWiseGrapFragment(), "Graphical");

        viewPager.setAdapter(adapter);
    }


    @Override
    public void sendData(List<GeneralMergedReport> generalMergedReportsGraph) {
        // Relies on index 1 being GeneralDayWiseGrapFragment as added in setupViewPager;
        // reordering the pages would make this cast throw ClassCastException.
        GeneralDayWiseGrapFragment generalDayWiseGrapFragment= (GeneralDayWiseGrapFragment) adapter.getItem(1);
        generalDayWiseGrapFragment.displayReceivedData(generalMergedReportsGraph);
    }

    /**
     * Colors the label at position white and the other edit_text_colot, then reattaches both as
     * the tabs' custom views; for position 1, tabOne gets edit_text_colot and tabTwo white.
     */
    private void setupTabIcons(int position) {
        if (position == 0) {
            tabOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        } else {
            tabOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
        tabLayout.getTabAt(0).setCustomView(tabOne);
        if (position == 1) {
            tabTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        } else {
            tabTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    public String getFromDate(){
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getDevice_id() {
        return device_id;
    }

    /**
     * Returns 0 before setupDate runs, otherwise the type extra or its default of 5.
     */
    public int getType() {
        return type;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }
}
