/*
 * Shows general information for one device as a tabular page and a graph page under a tab bar.
 * onCreate hides the status bar, inflates the layout, builds the pager and tabs, then reads the
 * device name, date range, type and id from the launching intent and shows the range.
 * GeneralReportFragment reports an average speed and route length through sendData, and those two
 * strings are passed to the GraphFragment at pager index 1. Choosing a tab moves the pager and
 * recolors the custom labels.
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
import com.oblatix.carcopolo.fragment.GeneralReportFragment;
import com.oblatix.carcopolo.fragment.GraphFragment;
import com.oblatix.carcopolo.util.DateUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GeneralInformationGraphicalReportActivity extends AppCompatActivity implements View.OnClickListener,
        GeneralReportFragment.SendMessage {

    RelativeLayout home_icon;
    TextView textDeviceName, textFromDate, textEndDate;

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;

    TextView tabOne, tabTwo;

    String from_date, to_date, from_time, to_time, device_id;
    /**
     * Stays 0 until setupDate runs, then holds the intent's type extra or 5 if it has none.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideStatusBar calls requestWindowFeature, which Android only accepts before
        // setContentView, so this order must hold.
        hideStatusBar();
        setContentView(R.layout.activity_report);
        initComponent();
        initListener();


        // Keeps pager position and label colors in step with the chosen tab; unselect and reselect
        // do nothing.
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

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // Adapter first: setupWithViewPager creates the tabs from the adapter's page count and
        // titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Tabular");
        tabTwo.setText("Graphical");
        // Runs after setupWithViewPager so getTabAt(0) and getTabAt(1) return tabs; the tabular
        // label starts highlighted.
        setupTabIcons(0);

        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        // Called last, once the date labels have been found above.
        setupDate();
    }

    /**
     * Caches the intent values for the getters and shows the range: date and time are joined with
     * a space, read as yyyy-MM-dd HH:mm:ss and rewritten by DateUtils. A missing date or time
     * extra enters the joined text as null.
     */
    private void setupDate() {
        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
            type = getIntent().getIntExtra("type", 5);
            device_id = getIntent().getStringExtra("id");
            String cmt_from = from_date + " " + from_time;
            cmt_from = DateUtils.convertOneDateFormatToAnother(cmt_from, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            String cmt_to = to_date + " " + to_time;
            cmt_to = DateUtils.convertOneDateFormatToAnother(cmt_to, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(cmt_from);
            textEndDate.setText(cmt_to);

        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only home_icon gets this listener, and tapping it finishes the activity.
        switch (v.getId()) {
            case R.id.home_icon:
                finish();
                break;
        }
    }

    private void hideStatusBar() {
        // Both branches go fullscreen; API 16 and later also drop the title bar.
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
     * Keeps fragments and titles in two lists filled together by addFrag, so an index picks the
     * matching pair; getCount follows the fragment list.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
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
            // The slot exists already because addFrag ran before setAdapter, so set replaces
            // rather than grows the list.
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

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Add order sets the indices that sendData depends on: 0 tabular, 1 graph.
        adapter.addFrag(new GeneralReportFragment(), "Tabular");
        adapter.addFrag(new GraphFragment(), "Graphical");

        viewPager.setAdapter(adapter);
    }


    @Override
    public void sendData(String averageSpeed, String routeLength) {
        // Casts index 1 to GraphFragment as added in setupViewPager; putting another fragment
        // there would throw ClassCastException.
        GraphFragment graphFragment = (GraphFragment) adapter.getItem(1);
        graphFragment.displayReceivedData(averageSpeed, routeLength);
    }

    /**
     * Whichever label matches position turns white and the other edit_text_colot; position 0 gives
     * tabOne white and tabTwo edit_text_colot. Both are then set as the tabs' custom views.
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
     * Getters for the values cached in setupDate; the strings are null before it runs or when the
     * extra was absent.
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
