/*
 * Hosts six document pages in a ViewPager driven by a TabLayout, with each tab shown through its
 * own inflated custom view, in a fullscreen window that uses a toolbar as its action bar. onCreate
 * builds the pager and adapter first, then links the tabs so that one tab exists per page, then
 * puts a custom view on each tab. When a tab is selected, the listener paints that tab with bg1
 * and the rest with bg2. For the first two tabs it also moves the pager and sends the page a false
 * edit flag through FragmentCommunicator. The device name and id from the intent are kept for
 * getDeviceName and getDeviceID.
 */
package com.oblatix.carcopolo.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.fragment.BatteryDocumentFragment;
import com.oblatix.carcopolo.fragment.DriverLicenceFragment;
import com.oblatix.carcopolo.fragment.FitnessCertificateFragment;
import com.oblatix.carcopolo.fragment.InsuranceDocumentFragment;
import com.oblatix.carcopolo.fragment.RegistrationCertificateFragment;
import com.oblatix.carcopolo.fragment.TaxTokenFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    ViewPagerAdapter adapter;
    /**
     * These are the custom tab views, one per page in the same order. Each selection sets bg1 on
     * one of them and bg2 on the other five.
     */
    LinearLayout tabDriverLicence, tabRegistrationCertificate, tabTaxToken, tabFitnessCertificate, tabInsuranceDOc, tabBatteryDoc;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu has been created.
     */
    private MenuItem menuEditBtn;
    RelativeLayout home_icon;
    String deviceId, deviceName;
    /**
     * Holds the last page that was sent a flag through sendDataToFragment, and is null until then.
     */
    public FragmentCommunicator fragmentCommunicator;
    private boolean ISEDITABLE = false;
    /**
     * Set to 0 when the first tab is selected, and no other branch changes it.
     */
    private int tabPosition = 0;

    /**
     * Implemented by pages that take the edit flag. sendDataToFragment skips any page that does
     * not implement it.
     */
    public interface FragmentCommunicator {
        void passDataToFragment(boolean isEditable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature and flags must be requested before content is added: on a recreation,
        // super.onCreate restores the pages, whose options menu already installs the action bar.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        initComponent();
        initTabComponent();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions follow the order of addFragment in setupViewPager and of
                // setupTabIcons: 0 driver licence, 1 registration certificate, 2 tax token, 3
                // fitness certificate, 4 insurance, 5 battery.
                if (tab.getPosition() == 0) {
                    tabPosition = 0;

                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    // Inside this callback the selected position equals tab.getPosition(), so this
                    // is fragment 0. It is sent false. This listener runs before the pager's own, so
                    // the pager is moved first: that builds the page, also after a recreation.
                    viewPager.setCurrentItem(tab.getPosition());
                    Fragment fragment = adapter.getItem(tabLayout.getSelectedTabPosition());
                    sendDataToFragment(fragment, false);
                } else if (tab.getPosition() == 1) {

                    // This branch does for the registration page what the branch above does for
                    // page 0: it highlights that tab, moves the pager to page 1 and sends that
                    // page false.
                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    viewPager.setCurrentItem(tab.getPosition());
                    Fragment fragment = adapter.getItem(tabLayout.getSelectedTabPosition());
                    sendDataToFragment(fragment, false);
                } else if (tab.getPosition() == 2) {

                    // For positions 2 to 5 only the backgrounds change. Moving the pager is left
                    // to the listener that setupWithViewPager installed, and no edit flag is sent.
                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));

                } else if (tab.getPosition() == 3) {

                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                } else if (tab.getPosition() == 4) {

                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                } else {
                    // Any position other than 0 to 4 ends up here, which with six tabs can only be
                    // position 5, the battery tab.
                    tabDriverLicence.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabRegistrationCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabTaxToken.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabFitnessCertificate.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabInsuranceDOc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg2));
                    tabBatteryDoc.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg1));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already shown changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Swiping between pages is disabled; tabs are the only navigation
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The home icon finishes the activity and returns to whatever screen launched it.
        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Inflates the menu into the toolbar set up in initComponent and keeps the edit item in
     * menuEditBtn. Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_document_menu, menu);
        menuEditBtn = menu.findItem(R.id.menu_edit_btn);
        SearchManager searchManager =
                (SearchManager) getApplicationContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        searchView = (SearchView) menu.findItem(R.id.menu_edit_btn).getActionView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning false leaves the edit item unhandled here, so the fragment manager then offers
        // it to the pages' own onOptionsItemSelected.
        if (id == R.id.menu_edit_btn) {
            return false;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as the support action bar and hides its title. deviceName and deviceId
     * stay null when the intent lacks the matching extra.
     */
    private void initComponent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        home_icon = findViewById(R.id.home_icon);
        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            deviceName = getIntent().getStringExtra("devicename");
        }
        if (getIntent() != null && getIntent().hasExtra("deviceid")) {
            deviceId = getIntent().getStringExtra("deviceid");
        }
    }

    /**
     * The order matters. The pager needs its adapter before setupWithViewPager, which creates one
     * tab per page from getCount, and the tabs must exist before setupTabIcons calls getTabAt on
     * them.
     */
    private void initTabComponent() {
        viewPager = (ViewPager) findViewById(R.id.profileViewPager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.profileTabs);
        tabLayout.setupWithViewPager(viewPager);

        // The tab views are inflated without a parent, and setCustomView attaches each one to its
        // tab.
        tabDriverLicence = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_driver_licence, null);
        tabRegistrationCertificate = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_registration_certificate, null);
        tabTaxToken = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_tax_token, null);
        tabFitnessCertificate = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_fitness_certificate, null);
        tabInsuranceDOc = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_insurance_doc, null);
        tabBatteryDoc = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.tab_battery_doc, null);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // getTabAt returns null past the last tab, so these six calls need six pages in the
        // adapter. With fewer pages, this throws NullPointerException.
        tabLayout.getTabAt(0).setCustomView(tabDriverLicence);
        tabLayout.getTabAt(1).setCustomView(tabRegistrationCertificate);
        tabLayout.getTabAt(2).setCustomView(tabTaxToken);
        tabLayout.getTabAt(3).setCustomView(tabFitnessCertificate);
        tabLayout.getTabAt(4).setCustomView(tabInsuranceDOc);
        tabLayout.getTabAt(5).setCustomView(tabBatteryDoc);
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The titles are what setupWithViewPager writes on the tabs before setupTabIcons puts the
        // custom views in their place.
        adapter.addFragment(new DriverLicenceFragment(), "Profile");
        adapter.addFragment(new RegistrationCertificateFragment(), "Car");
        adapter.addFragment(new TaxTokenFragment(), "Car");
        adapter.addFragment(new FitnessCertificateFragment(), "Car");
        adapter.addFragment(new InsuranceDocumentFragment(), "Car");
        adapter.addFragment(new BatteryDocumentFragment(), "Car");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists indexed by page position. As a
     * FragmentPagerAdapter, it keeps each created page's fragment in the fragment manager and
     * detaches it, rather than removing it, when it goes off screen.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added, or the one the pager restored. A position outside 0 to
            // size-1 throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the fragments it restored, not the ones added;
            // keeping those here lets getItem hand the tab callbacks the page on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is six after setupViewPager, and it decides how many tabs
            // setupWithViewPager makes.
            return mFragmentList.size();
        }

        /**
         * Pages must be added before setAdapter reads getCount. The title at the same index is
         * what getPageTitle returns.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Does nothing when the fragment does not implement FragmentCommunicator, including when it is
     * null.
     */
    public void sendDataToFragment(Fragment fragment, boolean status) {
        if (fragment instanceof FragmentCommunicator) {
            fragmentCommunicator = (FragmentCommunicator) fragment;
            fragmentCommunicator.passDataToFragment(status);
        }

    }

    /**
     * Null when the launching intent had no devicename extra.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Null when no deviceid extra was passed.
     */
    public String getDeviceID() {
        return deviceId;
    }
}
