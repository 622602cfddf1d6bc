/*
 * Shows an overspeed report as two swipeable pages, a table first and a line graph second, under a
 * header with the device name and the requested date range taken from the launching intent.
 * onCreate makes the window full screen, builds the pager and its tabs, then reads the intent and
 * stores the report parameters that the getters at the end return. When sendData receives a list
 * of OverSpeedReport rows, it forwards the list to the graph page, so the graph shows data only
 * once sendData has been called.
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
import com.oblatix.carcopolo.fragment.LineGraphFragment;
import com.oblatix.carcopolo.fragment.OverspeedReportFragment;
import com.oblatix.carcopolo.model.OverSpeedReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OverspeedGraphicalReportActivity extends AppCompatActivity implements View.OnClickListener, OverspeedReportFragment.onGetReportDataSuccessfull {
    TextView textDeviceName, textFromDate, textEndDate;
    RelativeLayout home_icon;
    String device_id, from_date, to_date, from_time, to_time;
    int type;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    TextView tabOne, tabTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android accepts requestWindowFeature only before
        // content is added and throws otherwise.
        hideStatusBar();
        setContentView(R.layout.activity_report);
        initComponent();
        initListener();

        // Selecting a tab moves the pager to the same index and recolours both custom tab views,
        // so only the selected one is white.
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

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        textFromDate = findViewById(R.id.textFromDate);
        textEndDate = findViewById(R.id.textEndDate);


        // The adapter must be set before setupWithViewPager, which creates one tab per page from
        // the adapter's titles; setupTabIcons below relies on those two tabs existing.
        viewPager = findViewById(R.id.tabanim_viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Both tab views are inflated from the same custom_tab layout with no parent, so they can
        // be attached to the tabs later.
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        // These texts replace the adapter titles on screen once setupTabIcons attaches the views
        // to the tabs.
        tabOne.setText("Tabular");
        tabTwo.setText("Graphical");

        // Highlights the first, tabular page, which is the pager's starting page.
        setupTabIcons(0);

        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }

        // Runs after the header TextViews are found, because setupDate writes into them.
        setupDate();
    }

    private void setupDate() {
        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
            // When the extra is missing, the type defaults to 5.
            type = getIntent().getIntExtra("type", 5);
            device_id = getIntent().getStringExtra("id");
            // Joins date and time into the "yyyy-MM-dd HH:mm:ss" input DateUtils expects; a
            // missing extra becomes the text null inside the joined string.
            String fromdate = from_date + " " + from_time;
            String todate = to_date + " " + to_time;
            // The reformatting is for display only; from_date, to_date and the two times keep
            // their raw intent form for the getters.
            fromdate = DateUtils.convertOneDateFormatToAnother(fromdate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            todate = DateUtils.convertOneDateFormatToAnother(todate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(fromdate);
            textEndDate.setText(todate);
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the home icon is handled, and it closes this screen.
        switch (v.getId()) {
            case R.id.home_icon:
                finish();
                break;
        }
    }

    private void hideStatusBar() {
        // Both branches make the window full screen; from API 16 on, the title bar is removed as
        // well.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The page order is fixed: index 0 is the table and index 1 is the graph, which sendData
     * depends on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new OverspeedReportFragment(), "Tabular");
        adapter.addFrag(new LineGraphFragment(), "Graphical");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void sendData(List<OverSpeedReport> overSpeedReportList) {
        // getItem(1) reads the adapter's list, which instantiateItem keeps pointing at the
        // attached fragment; the cast throws ClassCastException if page 1 is ever not a
        // LineGraphFragment.
        LineGraphFragment fragment = (LineGraphFragment) adapter.getItem(1);
        fragment.displayReceivedData(overSpeedReportList);
    }

    /**
     * Keeps two parallel lists, fragments and titles, in which the same index describes the same
     * page.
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
            // set only replaces an existing slot, so each position must first have been added
            // through addFrag, or it throws IndexOutOfBoundsException.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFrag calls, which is two here.
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so their indices stay aligned, which getPageTitle relies
         * on.
         */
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

    /**
     * Colours the tab at position white and the other one edit_text_colot, then reattaches both
     * custom views, so both tabs must already exist.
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

    /**
     * Each getter returns the raw intent value stored by setupDate: null if the extra was missing,
     * while type falls back to 5.
     */
    public String getFromDate() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getDevice_id() {
        return device_id;
    }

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
