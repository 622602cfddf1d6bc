/*
 * Shows a vehicle list split across five tabs, All, Moving, Stop, Idle and Parked, each a fragment
 * inside a ViewPager. onCreate sets the full-screen window flags, inflates the layout, then runs
 * initComponent, which reads the list passed in the intent under "listDevices", and
 * initTabComponent, which builds the pager, the tabs and their custom label views. The fragments
 * read that shared list back through getListDevices when they build their views. Selecting a tab
 * recolors the five labels so that only the selected one, other than All, takes its own color. The
 * home icon finishes the activity.
 */
package com.oblatix.carcopolo.activity.vehiclelist;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.DocumentActivity;
import com.oblatix.carcopolo.adapter.VehicleListAdapter;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.util.MySharedPref;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class VehicleActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    MySharedPref mySharedPref;
    RecyclerView recyclerView;
    EditText mSearchEdittext;
    ProgressBar progressBar;
    LinearLayout layoutMain;
    RelativeLayout home_icon;

    ViewPagerAdapter adapter;
    TextView textAll;
    TextView textMoving;
    TextView textStop;
    TextView textIdle;
    TextView textParked;
    LinearLayout tabAll;
    LinearLayout tabMoving;
    LinearLayout tabStop;
    LinearLayout tabIdle;
    LinearLayout tabParked;
    private int tabPosition=0;
    /**
     * Replaced in initComponent by the list from the intent; this empty list remains only until
     * then.
     */
    List<VehicleList> listDevices=new ArrayList<>();
    VehicleListAdapter vehicleListAdapter;
    /**
     * Ends up holding whatever fragment carries the "AllFragment" tag, or null; it is not the
     * instance added to the pager.
     */
    AllFragment fragment;
    public DocumentActivity.FragmentCommunicator fragmentCommunicator;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int apiVersion = Build.VERSION.SDK_INT;
        // check android jellybean 4.1+
        if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // requestWindowFeature has to run before setContentView, since Android rejects it once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.vehilelistfragment_activity);
        initComponent();
        // initComponent runs first so that home_icon is found before the listener below is
        // attached and the device list is set before any tab fragment asks for it.
        initTabComponent();

        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Positions follow the addFragment order in setupViewPager. Each branch first resets every
        // label to white and then colors the selected one; for example position 2 (Stop) gives
        // textStop edittext_error_color, while position 0 (All) leaves all five labels white.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(tab.getPosition()==0){
                    textAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textMoving.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textStop.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textIdle.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textParked.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));

                }else if(tab.getPosition()==1){
                    textAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textMoving.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.text_color_green));
                    textStop.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textIdle.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textParked.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                }else if(tab.getPosition()==2){
                    textAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textMoving.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textStop.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.edittext_error_color));
                    textIdle.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textParked.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                }else if(tab.getPosition()==3){
                    textAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textMoving.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textStop.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textIdle.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.quantum_yellow));
                    textParked.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));

                }else if(tab.getPosition()==4){
                    textAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    textMoving.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textStop.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textIdle.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.white));
                    textParked.setTextColor(ContextCompat.getColor( getApplicationContext(), R.color.parked));

                }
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Yields null when the intent has no "listDevices" extra, and the cast requires the stored
        // value to be an ArrayList.
        listDevices=(ArrayList )getIntent().getSerializableExtra("listDevices");
        mySharedPref=new MySharedPref(this);
        // The result is discarded; the call only requires that the intent carries extras, since
        // getExtras returns null otherwise.
        getIntent().getExtras().getString("id", "1");
        home_icon=(RelativeLayout)findViewById(R.id.home_icon);
        fragment=new AllFragment();
        // The lookup replaces the instance created on the previous line; findFragmentByTag returns
        // null when no fragment has that tag.
        fragment = (AllFragment) getSupportFragmentManager().findFragmentByTag("AllFragment");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; returning true lets the menu show, and its items come from
        // fragments that call setHasOptionsMenu, such as the search menu in StopFragment.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not used; handling is left to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    private void initTabComponent() {

        viewPager = (ViewPager) findViewById(R.id.profileViewPager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.profileTabs);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so five
        // tabs exist once this returns.
        tabLayout.setupWithViewPager(viewPager);

        // Label views are inflated with no parent so they can be attached later as the tabs'
        // custom views.
        tabAll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_all, null);
        tabMoving = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_moving, null);
        tabIdle = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_idle, null);
        tabParked = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_parked, null);
        tabStop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_stop, null);

        // Must follow setupWithViewPager, because getTabAt returns null for an index that has no
        // tab yet.
        setupTabIcons();

        // Each label is found inside its own inflated tab view, not the activity layout, so these
        // lookups only work after the inflation above.
        textAll = (TextView) tabAll.findViewById(R.id.textAll);
        textMoving = (TextView) tabMoving.findViewById(R.id.textMoving);
        textStop = (TextView) tabStop.findViewById(R.id.textStop);
        textIdle = (TextView) tabIdle.findViewById(R.id.textIdle);
        textParked = (TextView) tabParked.findViewById(R.id.textParked);


    }

    private void setupTabIcons() {
        // Indices 0 to 4 must match the order in which setupViewPager adds the fragments.
        tabLayout.getTabAt(0).setCustomView(tabAll);
        tabLayout.getTabAt(1).setCustomView(tabMoving);
        tabLayout.getTabAt(2).setCustomView(tabStop);
        tabLayout.getTabAt(3).setCustomView(tabIdle);
        tabLayout.getTabAt(4).setCustomView(tabParked);

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order here fixes each tab's position, which setupTabIcons and the tab listener both
        // rely on.
        adapter.addFragment(new AllFragment(),"All");
        adapter.addFragment(new MovingFragment(),"Moving");
        adapter.addFragment(new StopFragment(),"Stop");
        adapter.addFragment(new IdleFragment(),"Idle");
        adapter.addFragment(new ParkedFragment(),"Parked");

        viewPager.setAdapter(adapter);
    }
    /**
     * Returns the same list object held by this activity; StopFragment reads it and copies the
     * matching entries into its own list.
     */
    public List<VehicleList> getListDevices(){
        return listDevices;
    }

    /**
     * Keeps two parallel lists, so the title at index i belongs to the fragment at index i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        /**
         * Appends to both lists in step; call it before setAdapter, since nothing here notifies
         * the pager of later changes.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the text that setupWithViewPager gives each tab before the custom views are
            // set.
            return mFragmentTitleList.get(position);
        }


    }

}
