/*
 * Lets the user pick which alert types to filter by and returns that choice to the activity that
 * started it. The type names come in the launching intent's "list" extra and become FilterType
 * rows, shown by a RecyclerView adapter that holds this same list object. Row flags change through
 * the adapter and through the select-all checkbox, and Apply reads them back. Apply returns either
 * a select-all code or the checked names, while the home icon closes without setting a result.
 */
package com.oblatix.carcopolo.activity.alert;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.FilterTypeAdapter;
import com.oblatix.carcopolo.model.FilterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterByTypeActivity extends AppCompatActivity {

    /**
     * These are the result codes this activity passes to setResult, and the caller tells the
     * outcomes apart by comparing against these fields.
     */
    public static int RESULT_CANCEL = 0;
    public static int RESULT_ALL_CHEEKED = 1;
    public static int RESULT_OK = 2;

    Button btnApply;
    RecyclerView recyclerView;
    RelativeLayout home_icon;
    CheckBox checkboxAllAlert;

    FilterTypeAdapter filterTypeAdapter;
    /**
     * The adapter is given this same list, so changes made here appear on screen only after
     * notifyDataSetChanged.
     */
    List<FilterType> filterTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to run before setContentView, because requestWindowFeature fails once content
        // has been set.
        hideStatusBar();

        setContentView(R.layout.activity_filter_by_type);

        initComponent();

        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterByTypeActivity.this.finish();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // When the select-all box is ticked, no names are sent and the caller gets only
                // the code, whatever the single rows' flags are.
                if (checkboxAllAlert.isChecked()) {
                    setResult(RESULT_ALL_CHEEKED, intent);
                    FilterByTypeActivity.this.finish();
                } else {
                    // Names are collected in list order. For rows A, B and C with only B flagged,
                    // "types" holds just ["B"], and with none flagged it is empty.
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < filterTypeList.size(); i++) {
                        if (filterTypeList.get(i).isFlag()) {
                            arrayList.add(filterTypeList.get(i).getTypeName());
                        }
                    }
                    intent.putStringArrayListExtra("types", arrayList);
                    setResult(RESULT_OK, intent);
                    FilterByTypeActivity.this.finish();
                }
            }
        });

        checkboxAllAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is set to the box's new state, and then all rows are redrawn at once.
                if (checkboxAllAlert.isChecked()) {
                    for (int i = 0; i < filterTypeList.size(); i++) {
                        filterTypeList.get(i).setFlag(true);
                    }
                    filterTypeAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < filterTypeList.size(); i++) {
                        filterTypeList.get(i).setFlag(false);
                    }
                    filterTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        btnApply = findViewById(R.id.btnApply);
        recyclerView = findViewById(R.id.filterlist);
        checkboxAllAlert = findViewById(R.id.checkboxAllAlert);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        filterTypeAdapter = new FilterTypeAdapter(getApplicationContext(), filterTypeList);
        recyclerView.setAdapter(filterTypeAdapter);

        // This runs after the adapter is attached, so its notify call reaches a bound adapter.
        generateFiltersFromstringlist();
    }

    private void hideStatusBar() {
        // Both branches set fullscreen, but only API 16 and later also remove the title bar.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds the rows from the filtertypes string-array resource rather than from the intent.
     */
    private void generateFilters() {
        String[] rs = getResources().getStringArray(R.array.filtertypes);
        List<String> rsList = Arrays.asList(rs);
        for (int i = 0; i < rsList.size(); i++) {
            filterTypeList.add(new FilterType(rsList.get(i)));
        }
        filterTypeAdapter.notifyDataSetChanged();
    }

    private void generateFiltersFromstringlist() {
        // The launching intent must carry a "list" String array, and each of its entries becomes
        // one row, in the same order.
        String[] types = getIntent().getStringArrayExtra("list");
        for (int i = 0; i < types.length; i++) {
            filterTypeList.add(new FilterType(types[i]));
        }
        filterTypeAdapter.notifyDataSetChanged();
    }
}
