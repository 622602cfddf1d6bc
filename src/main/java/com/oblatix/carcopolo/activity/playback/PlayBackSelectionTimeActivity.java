/*
 * Lets the user pick a playback time range for a device, then launches PlayBackActivity with it.
 * onCreate wires the views, then a calendar and two 24-hour time pickers write into the from/to
 * date and time labels, with isFromDate choosing which date label the calendar fills. Every click
 * goes through onClick, where checkbox clicks call checkByIndex so that one preset stays checked.
 * The apply button turns the checked preset, or the labels, into from_date, from_time, to_date and
 * to_time extras. The labels double as state: dates are kept as "MMM dd,yyyy" text and parsed back
 * when a date field is opened or the filter is applied.
 */
package com.oblatix.carcopolo.activity.playback;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.DateUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayBackSelectionTimeActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout home_icon;

    TimePicker timePicker;
    TimePicker timePicker2;
    LinearLayout linearReset;
    LinearLayout linearCalender;
    LinearLayout linearFromDate;
    LinearLayout linearToDate;
    LinearLayout linearFromTime;
    LinearLayout linearToTime;
    LinearLayout linearTimePicker;
    TextView textFromDate, textToDate, textDateCancel, textDateOk, textFromTime, textToTime, textTimeOk, textTimeCancel;
    CheckBox checkboxCustomDate, checkboxTime, checkboxToday, checkboxYesterday, checkboxthisWeek, checkboxLastWeek;
    Button btnApplyForFilter;
    MaterialCalendarView widget;
    /**
     * isFromDate picks which date label the calendar's selection writes to, and isFromTime only
     * drives the highlight in setTimeTextColor; both start true, so the from fields are active
     * first.
     */
    boolean isFromDate = true, isFromTime = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because requestWindowFeature inside it must be called before
        // any content is set.
        hideStatusBar();

        setContentView(R.layout.activity_play_back_options);
        initComponent();
        initListener();

        widget.setTileWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        Calendar calendar = Calendar.getInstance();
        // Preselects today, matching the initial date labels set in initComponent.
        widget.setSelectedDate(calendar);

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy");
                String formattedDate = dateFormat.format(date.getDate());

                // Writes to whichever date field was last opened through linearFromDate or
                // linearToDate; the text must keep this pattern because those clicks and the apply
                // button parse it back with "MMM dd,yyyy".
                if (isFromDate)
                    textFromDate.setText(formattedDate);
                else
                    textToDate.setText(formattedDate);
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                // Zero-pads both parts, so hour 9 and minute 5 show "09:05"; the apply button
                // later appends ":00" to send "09:05:00".
                textFromTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
            }
        });
        timePicker2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                textToTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The intent is built on every click, so the launching intent must carry extras with
        // deviceid and devicename even though only the apply button starts the activity.
        Intent intent = new Intent(PlayBackSelectionTimeActivity.this, PlayBackActivity.class);
        intent.putExtra("deviceid", getIntent().getExtras().getString("deviceid"));
        intent.putExtra("devicename", getIntent().getExtras().getString("devicename"));

        // c starts at now, so if a date label fails to parse in the date branches below, the
        // calendar opens on today instead.
        Calendar c = Calendar.getInstance();
        DateUtils dateUtils;
        SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        switch (view.getId()) {
            case R.id.home_icon:
                finish();

                break;
            case R.id.linearReset:
                setUpforReset();
                break;
            case R.id.linearToTime:
                isFromTime = false;
                linearTimePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
                timePicker2.setVisibility(View.VISIBLE);
                setTimeTextColor();
                break;
            case R.id.linearFromTime:
                isFromTime = true;
                timePicker2.setVisibility(View.GONE);
                linearTimePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                timePicker.setIs24HourView(true);
                setTimeTextColor();
                break;
            case R.id.linearToDate:
                try {
                    // Opens the calendar on the date the to label currently shows, so reopening a
                    // field does not jump back to today.
                    c.setTime(df.parse(textToDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                widget.setSelectedDate(c);
                // Later calendar selections go to textToDate until linearFromDate is clicked
                // again.
                isFromDate = false;
                linearCalender.setVisibility(View.VISIBLE);
                setDateTextColor();
                break;
            case R.id.linearFromDate:
                try {
                    c.setTime(df.parse(textFromDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                widget.setSelectedDate(c);

                isFromDate = true;
                linearCalender.setVisibility(View.VISIBLE);
                setDateTextColor();
                break;
            case R.id.checkboxCustomDate:
                checkByIndex(0);

                break;
            case R.id.checkboxTime:
                // The box has already toggled when the click arrives, so isChecked is the new
                // state: checking opens the time panel and unchecking hides it.
                if (checkboxTime.isChecked()) {
                    linearTimePicker.setVisibility(View.VISIBLE);
                } else {
                    linearTimePicker.setVisibility(View.GONE);
                }
                // checkByIndex(1) also forces the custom date box on, because the chosen times are
                // only sent by the custom date branch of the apply button.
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
            case R.id.textDateOK:
                // setChecked does not fire the click listener, so checkByIndex clears the other
                // boxes here.
                checkboxCustomDate.setChecked(true);
                checkByIndex(0);
                linearCalender.setVisibility(View.GONE);
                break;
            case R.id.textDateCancel:
                linearCalender.setVisibility(View.GONE);
                break;
            case R.id.textTimeOk:
                // Keeps checkboxTime as it is rather than checking it, forces the custom date box
                // on and clears the day and week presets.
                checkByIndex(1);
                linearTimePicker.setVisibility(View.GONE);
                break;
            case R.id.textTimeCancel:
                linearTimePicker.setVisibility(View.GONE);
                break;
            case R.id.btnApplyForFilter:
                Calendar date = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                // Presets are tested in a fixed order, today first, then yesterday, custom date,
                // this week and last week; the first checked one decides the range.
                if (checkboxToday.isChecked()) {
                    // Adding zero days leaves today, so from and to are the same day, spanning
                    // 00:00:00 to 23:45:00.
                    date.add(Calendar.DATE, 0);
                    intent.putExtra("from_date", dateFormat.format(date.getTime()));
                    intent.putExtra("from_time", "00:00:00");
                    intent.putExtra("to_date", dateFormat.format(date.getTime()));
                    intent.putExtra("to_time", "23:45:00");
                } else if (checkboxYesterday.isChecked()) {
                    // Example: applied on a Tuesday, Monday is sent as both from_date and to_date.
                    date.add(Calendar.DATE, -1);
                    intent.putExtra("from_date", dateFormat.format(date.getTime()));
                    intent.putExtra("from_time", "00:00:00");
                    intent.putExtra("to_date", dateFormat.format(date.getTime()));
                    intent.putExtra("to_time", "23:45:00");
                } else if (checkboxCustomDate.isChecked()) {
                    dateUtils = new DateUtils();
                    //Formatted date
                    String fromDate = dateUtils.convertOneDateFormatToAnother(textFromDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd");
                    String toDate = dateUtils.convertOneDateFormatToAnother(textToDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd");

                    // A range is rejected with a toast whenever DateUtils.printDifference reports
                    // 1 or more for the two converted dates, so only ranges it reports below one
                    // pass.
                    if (DateUtils.printDifference(fromDate, toDate) >= 1) {
                        Toast.makeText(getApplicationContext(), "Date difference should be one day", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        intent.putExtra("from_date", dateUtils.convertOneDateFormatToAnother(textFromDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd"));
                        // The times always come from the time labels here, whether checkboxTime is
                        // checked or not.
                        intent.putExtra("from_time", textFromTime.getText().toString() + ":00");
                        intent.putExtra("to_date", dateUtils.convertOneDateFormatToAnother(textToDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd"));
                        intent.putExtra("to_time", textToTime.getText().toString() + ":00");
                    }

                } else if (checkboxthisWeek.isChecked()) {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    // The week starts on the default locale's first day of week. to_date is 6 days
                    // after it, so the range covers seven calendar days.
                    date.set(Calendar.DAY_OF_WEEK, date.getFirstDayOfWeek());
                    intent.putExtra("from_date", sd.format(date.getTime()));
                    intent.putExtra("from_time", "00:00:00");
                    // Example: with Sunday as the first day and today a Wednesday, from_date is
                    // this week's Sunday and this step moves to Saturday.
                    date.add(Calendar.DATE, 6);
                    intent.putExtra("to_date", sd.format(date.getTime()));
                    intent.putExtra("to_time", "23:45:00");
                } else if (checkboxLastWeek.isChecked()) {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    // Stepping back 7 days before snapping to the first day of week makes from_date
                    // the first day of the previous week.
                    date.add(Calendar.DATE, -7);
                    // Example: from a Wednesday, the step back reaches the previous Wednesday and
                    // snapping lands on the Sunday before it.
                    date.set(Calendar.DAY_OF_WEEK, date.getFirstDayOfWeek());
                    // Only this branch puts isSingleDate into the intent.
                    intent.putExtra("isSingleDate", false);
                    intent.putExtra("from_date", sd.format(date.getTime()));
                    intent.putExtra("from_time", "00:00:00");
                    // Continuing the example, to_date becomes the Saturday of the previous week.
                    date.add(Calendar.DATE, 6);
                    intent.putExtra("to_date", sd.format(date.getTime()));
                    intent.putExtra("to_time", "23:45:00");
                } else {
                    // No preset is checked, so the user is told and no activity is started.
                    Toast.makeText(getApplicationContext(), "please choose any items", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This screen is not finished, so it stays in the back stack and onResume clears
                // the boxes when the user returns.
                startActivity(intent);
                break;
        }
    }

    /**
     * Highlights the active date label in white and dims the other with edit_text_colot; called
     * right after isFromDate changes so the highlight matches where the calendar writes.
     */
    private void setDateTextColor() {
        if (isFromDate) {
            textFromDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textToDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        } else {
            textToDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textFromDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
    }

    /**
     * Same highlight rule for the time labels, keyed on isFromTime.
     */
    private void setTimeTextColor() {
        if (isFromTime) {
            textFromTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textToTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        } else {
            textToTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textFromTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
    }

    private void initTimePicker() {
        timePicker = (TimePicker) findViewById(R.id.timePicker1);
        hideAmPmLayout(timePicker);
        timePicker.setIs24HourView(true);
    }

    /**
     * Must run after setContentView because every lookup here goes through findViewById on the
     * inflated layout.
     */
    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        linearReset = findViewById(R.id.linearReset);
        widget = findViewById(R.id.calendarView);

        timePicker = (TimePicker) findViewById(R.id.timePicker1);
        hideAmPmLayout(timePicker);
        timePicker.setIs24HourView(true);

        timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
        hideAmPmLayout(timePicker2);
        timePicker2.setIs24HourView(true);

        // setHour and setMinute exist only from API 23, so older devices keep the pickers' own
        // start time; the change listeners are not attached yet, so these presets do not change
        // the time labels.
        if (Build.VERSION.SDK_INT >= 23 ){
            timePicker.setHour(00);
            timePicker.setMinute(00);
            timePicker2.setHour(23);
            timePicker2.setMinute(00);
        }


        checkboxCustomDate = findViewById(R.id.checkboxCustomDate);
        checkboxTime = findViewById(R.id.checkboxTime);
        checkboxToday = findViewById(R.id.checkboxToday);
        checkboxYesterday = findViewById(R.id.checkboxYesterday);
        checkboxthisWeek = findViewById(R.id.checkboxthisWeek);
        checkboxLastWeek = findViewById(R.id.checkboxLastWeek);

        linearTimePicker = findViewById(R.id.linearTimePicker);
        linearCalender = findViewById(R.id.linearCalender);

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
        btnApplyForFilter = findViewById(R.id.btnApplyForFilter);


        // Both date labels start at today in the same pattern the calendar listener writes and
        // onClick parses.
        Date c = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy");
        String formattedDate = df.format(c);
        textFromDate.setText(formattedDate);
        textToDate.setText(formattedDate);
    }

    private long convertDateTolong(String strDate) {
        SimpleDateFormat f = new SimpleDateFormat("MMM dd,yyyy");
        try {
            Date d = f.parse(strDate);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * For the given index the matching box keeps its current state, which is the state the user's
     * click just set, and every other box is unchecked. Example: checkByIndex(3) leaves yesterday
     * as toggled and clears custom date, time, today, this week and last week.
     */
    private void checkByIndex(int index) {
        if (index == 0)
            checkboxCustomDate.setChecked(checkboxCustomDate.isChecked());
        else
            checkboxCustomDate.setChecked(false);

        // The time index also turns custom date back on after the first step cleared it, so the
        // time box always travels with a custom date.
        if (index == 1) {
            checkboxCustomDate.setChecked(true);
            checkboxTime.setChecked(checkboxTime.isChecked());
        } else
            checkboxTime.setChecked(false);
        if (index == 2)
            checkboxToday.setChecked(checkboxToday.isChecked());
        else
            checkboxToday.setChecked(false);
        if (index == 3) {
            checkboxYesterday.setChecked(checkboxYesterday.isChecked());
        } else
            checkboxYesterday.setChecked(false);
        if (index == 4) {
            checkboxthisWeek.setChecked(checkboxthisWeek.isChecked());
        } else
            checkboxthisWeek.setChecked(false);
        if (index == 5) {
            checkboxLastWeek.setChecked(checkboxLastWeek.isChecked());
        } else
            checkboxLastWeek.setChecked(false);

    }


    /**
     * getIdentifier looks up the platform's internal "ampm_layout" id by name, and the null check
     * skips hiding when the picker has no such view.
     */
    private void hideAmPmLayout(TimePicker timePicker) {
        // android:id="@+id/ampm_layout"
        Resources systemResources = Resources.getSystem();
        int ampmLayoutId = systemResources.getIdentifier("ampm_layout", "id", "android");
        View ampmLayout = timePicker.findViewById(ampmLayoutId);
        if (ampmLayout != null) {
            ampmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every clickable view shares this activity as listener, so all actions are dispatched by id
     * in onClick; must run after initComponent, which sets these fields.
     */
    private void initListener() {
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

    /**
     * Both branches make the window fullscreen; only API 16 and above also request a window
     * without a title bar.
     */
    private void hideStatusBar() {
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
     * Runs after onCreate and on every return, for example back from PlayBackActivity; it clears
     * the custom date, time, today and yesterday boxes, while the week boxes keep their state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (checkboxCustomDate != null)
            checkboxCustomDate.setChecked(false);
        if (checkboxTime != null)
            checkboxTime.setChecked(false);
        if (checkboxToday != null)
            checkboxToday.setChecked(false);
        if (checkboxYesterday != null)
            checkboxYesterday.setChecked(false);
    }

    /**
     * Resets only the labels and four checkboxes: dates become today and times become 00:00 and
     * 23:59, but the pickers keep their positions, the week boxes and open panels are left as they
     * are, and the white highlight is not touched.
     */
    private void setUpforReset() {
        Date c = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy");
        String formattedDate = df.format(c);
        textFromDate.setText(formattedDate);
        textToDate.setText(formattedDate);
        textToTime.setText("23:59");
        textFromTime.setText("00:00");
        checkboxToday.setChecked(false);
        checkboxYesterday.setChecked(false);
        checkboxCustomDate.setChecked(false);
        checkboxTime.setChecked(false);
    }
}
