/*
 * Lets the user pick a date filter (today, yesterday, this week, last week, or a custom from/to
 * date and time) and returns it to the caller through setResult as the extras isSingleDate,
 * startDate and, for ranges, endDate. Six checkboxes are kept to one checked at a time by
 * checkByIndex. A calendar panel and a time panel open on demand and write straight into the
 * "from" or "to" text view, chosen by the isFromDate and isFromTime flags that tapping a from or
 * to row sets. Single days are returned as yyyy-MM-dd, but ranges as "MMM dd,yyyy" followed by a
 * time, so the caller receives two formats. initComponent must run before initListener and before
 * onCreate wires the calendar and the time picker, because those steps use the views it finds.
 */
package com.oblatix.carcopolo.activity.alert;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A single onClick handler serves every clickable view, dispatching on view id.
 */
public class FilterByDateActivity extends AppCompatActivity implements View.OnClickListener
{

    RelativeLayout home_icon;
    LinearLayout linearReset, linearTimePicker, linearCalender, linearFromDate, linearToDate, linearToTime, linearFromTime;
    MaterialCalendarView widget;
    CheckBox checkboxCustomDate, checkboxTime, checkboxToday, checkboxYesterday, checkboxthisWeek,
            checkboxLastWeek;
    Button btnApplyForFilter;
    /**
     * Both flags start true, so calendar and time picks go to the "from" fields until a "to" row
     * is tapped.
     */
    boolean isFromDate = true, isFromTime = true;
    TimePicker timePicker;
    TextView textFromDate, textToDate, textDateCancel, textDateOk, textToTime, textFromTime, textTimeOk, textTimeCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_filter_by_date);
        initComponent();
        initListener();
        widget.setTileWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //Select today's date initially
        Calendar calendar = Calendar.getInstance();
        // Highlights today in the calendar, matching the "from" and "to" date texts that
        // initComponent already set to today.
        widget.setSelectedDate(calendar);
        widget.setOnDateChangedListener(new OnDateSelectedListener()
        {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected)
            {

                // Uses the same "MMM dd,yyyy" pattern as initComponent and the week ranges, with
                // the month abbreviation taken from the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
                String strDate = sdf.format(date.getDate());
                if (isFromDate)
                {
                    textFromDate.setText(strDate);
                }
                else
                {
                    textToDate.setText(strDate);
                }
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute)
            {
                if (isFromTime)
                {
                    // Hours and minutes are not zero-padded, so 9:05 is written as "9:5", and the
                    // custom range start then ends in "9:5:00".
                    textFromTime.setText(hourOfDay + ":" + minute);
                }
                else
                {
                    textToTime.setText(hourOfDay + ":" + minute);
                }
            }
        });


    }

    @Override
    public void onClick(View v)
    {
        // A fresh Intent is built on every click, but only the Apply branch uses it.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.btnApplyForFilter:
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = null;
                // The first checked box in the order today, yesterday, custom, this week, last
                // week decides the result; if none of these is checked, the Intent carries no
                // extras but RESULT_OK is still returned.
                if (checkboxToday.isChecked())
                {
                    calendar.add(Calendar.DATE, 0);
                    // Single-day choices send only startDate as yyyy-MM-dd with isSingleDate true;
                    // no endDate is put.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("startDate", sdf.format(calendar.getTime()));
                    intent.putExtra("isSingleDate", true);
                }
                else if (checkboxYesterday.isChecked())
                {
                    // Calendar handles month and year rollover, so on the first of a month this
                    // gives the last day of the previous month.
                    calendar.add(Calendar.DATE, -1);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("startDate", sdf.format(calendar.getTime()));
                    intent.putExtra("isSingleDate", true);

                }
                else if (checkboxCustomDate.isChecked())
                {
                    // The custom range is taken from the displayed texts rather than from the
                    // calendar, and the time texts are always appended whether or not the time
                    // checkbox is checked; checkboxTime is never read here.
                    intent.putExtra("isSingleDate", false);
                    intent.putExtra("startDate", textFromDate.getText().toString() + " " + textFromTime.getText().toString() + ":00");
                    intent.putExtra("endDate", textToDate.getText().toString() + " " + textToTime.getText().toString() + ":00");
                }
                else if (checkboxthisWeek.isChecked())
                {
                    SimpleDateFormat sdfSimple = new SimpleDateFormat("MMM dd,yyyy");
                    // Moves to the first day of the current week as Calendar defines the week for
                    // the default locale.
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    intent.putExtra("isSingleDate", false);
                    // Only the date part of calendar is formatted, so the current clock time does
                    // not appear; the start is fixed at 00:00:00.
                    intent.putExtra("startDate", sdfSimple.format(calendar.getTime())+" 00:00:00");
                    // The end is six days after that first day, at 23:59:59. In a Sunday-first
                    // locale, on a Wednesday the range runs from the past Sunday to the coming
                    // Saturday.
                    calendar.add(Calendar.DATE, 6);
                    intent.putExtra("endDate", sdfSimple.format(calendar.getTime())+" 23:59:59");

                }
                else if (checkboxLastWeek.isChecked())
                {
                    SimpleDateFormat sdfSimple = new SimpleDateFormat("MMM dd,yyyy");
                    // Stepping back seven days first makes the first-day lookup land in the
                    // previous week.
                    calendar.add(Calendar.DATE, -7);
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    intent.putExtra("isSingleDate", false);
                    intent.putExtra("startDate", sdfSimple.format(calendar.getTime())+" 00:00:00");
                    // As with this week, the end of last week is its first day plus six, at
                    // 23:59:59.
                    calendar.add(Calendar.DATE, 6);
                    intent.putExtra("endDate", sdfSimple.format(calendar.getTime())+" 23:59:59");
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The checkbox shows or hides the calendar panel, and checkByIndex then unchecks every
            // other choice, including the time box.
            case R.id.checkboxCustomDate:
                if (checkboxCustomDate.isChecked())
                {
                    linearCalender.setVisibility(View.VISIBLE);

                }
                else
                {
                    linearCalender.setVisibility(View.GONE);
                }
                checkByIndex(0);
                break;

            // checkByIndex(1) also unchecks the custom date box, so the time box and the custom
            // date box cannot both stay checked.
            case R.id.checkboxTime:
                if (checkboxTime.isChecked())
                {
                    linearTimePicker.setVisibility(View.VISIBLE);

                }
                else
                {
                    linearTimePicker.setVisibility(View.GONE);
                }
                checkByIndex(1);
                break;
            case R.id.checkboxToday:
                checkByIndex(2);
                break;
            case R.id.checkboxYesterday:
                checkByIndex(3);
                break;
            case R.id.checkboxthisWeek:
                checkByIndex(4);
                break;
            case R.id.checkboxLastWeek:
                checkByIndex(5);
                break;
            // Tapping a row selects which text view later picks write into and opens the matching
            // panel.
            case R.id.linearToDate:
                isFromDate = false;
                linearCalender.setVisibility(View.VISIBLE);
                break;
            case R.id.linearFromDate:
                isFromDate = true;
                linearCalender.setVisibility(View.VISIBLE);
                break;
            case R.id.linearFromTime:
                linearTimePicker.setVisibility(View.VISIBLE);
                isFromTime = true;
                break;
            case R.id.linearToTime:
                isFromTime = false;
                linearTimePicker.setVisibility(View.VISIBLE);
                break;
            // Confirming a date leaves the custom box as it is and unchecks the quick choices and
            // the time box.
            case R.id.textDateOK:
                checkByIndex(0);
                linearCalender.setVisibility(View.GONE);
                break;
            // Confirming a time keeps only the time box in its state and unchecks all the others,
            // the custom date box included.
            case R.id.textTimeOk:
                checkByIndex(1);
                linearTimePicker.setVisibility(View.GONE);
                break;
            // Cancel only hides the panel; the texts were already updated by the change listeners,
            // so it does not undo a pick.
            case R.id.textDateCancel:
                linearCalender.setVisibility(View.GONE);
                break;
            case R.id.textTimeCancel:
                linearTimePicker.setVisibility(View.GONE);
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.linearReset:
                setUpforReset();
                break;

        }


    }


    private void initComponent()
    {
        home_icon = findViewById(R.id.home_icon);
        linearReset = findViewById(R.id.linearReset);
        widget = findViewById(R.id.calendarView);
        timePicker = findViewById(R.id.timePicker1);
        // The AM/PM panel is hidden because the picker runs in 24-hour mode on the next line.
        hideAmPmLayout(timePicker); //hides AM/PM panel
        timePicker.setIs24HourView(true);
        //checkbox initiate
        checkboxCustomDate = findViewById(R.id.checkboxCustomDate);
        checkboxTime = findViewById(R.id.checkboxTime);
        checkboxToday = findViewById(R.id.checkboxToday);
        checkboxYesterday = findViewById(R.id.checkboxYesterday);
        checkboxthisWeek = findViewById(R.id.checkboxthisWeek);
        checkboxLastWeek = findViewById(R.id.checkboxLastWeek);
        linearTimePicker = findViewById(R.id.linearTimePicker);
        linearCalender = findViewById(R.id.linearCalender);

        //assign id to Date & time view
        textFromDate = findViewById(R.id.textFromDate);
        textToDate = findViewById(R.id.textToDate);
        textDateCancel = findViewById(R.id.textDateCancel);
        textDateOk = findViewById(R.id.textDateOK);
        textToTime = findViewById(R.id.textToTime);
        textFromTime = findViewById(R.id.textFromTime);
        textTimeOk = findViewById(R.id.textTimeOk);
        textTimeCancel = findViewById(R.id.textTimeCancel);
        linearFromDate = findViewById(R.id.linearFromDate);
        linearToDate = findViewById(R.id.linearToDate);
        linearToTime = findViewById(R.id.linearToTime);
        linearFromTime = findViewById(R.id.linearFromTime);

        //Button initiate
        btnApplyForFilter = findViewById(R.id.btnApplyForFilter);


        // Both date texts start at today, so an untouched custom range covers a single day.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
        String strDate = sdf.format(date);
        textFromDate.setText(strDate);
        textToDate.setText(strDate);

    }

    //Only Checked one checkbox at a time
    private void checkByIndex(int index)
    {
        // For each of the six indexes, a box other than the one at index is unchecked, and the box
        // at index is set to its own current state, leaving it unchanged. For example, index 3
        // unchecks everything except the yesterday box; clicking an already checked box to clear
        // it leaves all six unchecked.
        for (int i = 0; i < 6; i++)
        {
            if (i == 0)
            {
                if (index == i)
                {
                    checkboxCustomDate.setChecked(checkboxCustomDate.isChecked());
                }
                else
                {
                    checkboxCustomDate.setChecked(false);
                }
            }

            if (i == 1)
            {
                if (index == i)
                {
                    // Reasserts the custom box's state, which the i == 0 step has already cleared
                    // for index 1.
                    checkboxCustomDate.setChecked(checkboxCustomDate.isChecked());
                    checkboxTime.setChecked(checkboxTime.isChecked());
                }
                else
                {
                    checkboxTime.setChecked(false);
                }

            }

            if (i == 2)
            {
                if (index == i)
                {
                    checkboxToday.setChecked(checkboxToday.isChecked());
                }
                else
                {
                    checkboxToday.setChecked(false);
                }

            }
            if (i == 3)
            {
                if (index == i)
                {
                    checkboxYesterday.setChecked(checkboxYesterday.isChecked());
                }
                else
                {
                    checkboxYesterday.setChecked(false);
                }

            }
            if (i == 4)
            {
                if (index == i)
                {
                    checkboxthisWeek.setChecked(checkboxthisWeek.isChecked());
                }
                else
                {
                    checkboxthisWeek.setChecked(false);
                }

            }
            if (i == 5)
            {
                if (index == i)
                {
                    checkboxLastWeek.setChecked(checkboxLastWeek.isChecked());
                }
                else
                {
                    checkboxLastWeek.setChecked(false);
                }

            }


        }

    }


    /**
     * Looks up the framework's "ampm_layout" view by name in the system resources; where the
     * picker has no such view, the lookup finds nothing and the null check skips hiding.
     */
    private void hideAmPmLayout(TimePicker pTimePicker)
    {
        final View ampmView = pTimePicker.findViewById(Resources.getSystem().getIdentifier("ampm_layout", "id", "android"));
        if (ampmView != null)
        {
            ampmView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every clickable view to onClick; it needs the views that initComponent found.
     */
    private void initListener()
    {
        home_icon.setOnClickListener(this);
        linearReset.setOnClickListener(this);
        checkboxCustomDate.setOnClickListener(this);
        checkboxTime.setOnClickListener(this);
        checkboxToday.setOnClickListener(this);
        checkboxYesterday.setOnClickListener(this);
        checkboxthisWeek.setOnClickListener(this);
        checkboxLastWeek.setOnClickListener(this);

        linearToDate.setOnClickListener(this);
        linearFromDate.setOnClickListener(this);
        linearFromTime.setOnClickListener(this);
        linearToTime.setOnClickListener(this);

        textDateOk.setOnClickListener(this);
        textDateCancel.setOnClickListener(this);
        textTimeCancel.setOnClickListener(this);
        textTimeOk.setOnClickListener(this);

        btnApplyForFilter.setOnClickListener(this);

    }

    //Call for reset
    private void setUpforReset()
    {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
        String strDate = sdf.format(date);
        textFromDate.setText(strDate);
        textToDate.setText(strDate);
        textToTime.setText("23:59");
        textFromTime.setText("00:00");
        checkboxToday.setChecked(false);
        checkboxYesterday.setChecked(false);
        checkboxCustomDate.setChecked(false);
        checkboxTime.setChecked(false);
        checkboxthisWeek.setChecked(false);
        checkboxLastWeek.setChecked(false);
    }

    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content has
     * been added.
     */
    private void hideStatusBar()
    {
        int ver = Build.VERSION.SDK_INT;

        if (ver < 16)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }
}
