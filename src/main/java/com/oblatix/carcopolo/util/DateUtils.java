/*
 * Formats dates for display and measures the gaps between them. Shared formatters and millisecond
 * constants are static fields set when the class loads; the other methods build a fresh
 * SimpleDateFormat on each call. The three dateDifference variants turn a date into Today,
 * Tomorrow or Yesterday, or else a formatted date, and each treats the past and the future
 * differently. The parsing helpers catch ParseException and return a fixed fallback instead of
 * throwing.
 */
package com.oblatix.carcopolo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Shared by every call. Locale and time zone are fixed from the device defaults when the class
     * loads, so later changes to the defaults do not reach these formatters.
     */
    public static final SimpleDateFormat DISPLAY;

    public static final SimpleDateFormat DISPLAY_SHORT;

    public static final long SECOND_MILLISECONDS = 1000;

    public static final long MINUTE_MILLISECONDS = SECOND_MILLISECONDS * 60;

    public static final long HOUR_MILLISECONDS = MINUTE_MILLISECONDS * 60;

    public static final long DAY_MILLISECONDS = HOUR_MILLISECONDS * 24;

    static {
        DISPLAY = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault());
        DISPLAY_SHORT = new SimpleDateFormat("EEE", Locale.getDefault());

        DISPLAY.setTimeZone(TimeZone.getDefault());
        DISPLAY_SHORT.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Multiplies by 1000 to get milliseconds, so 86400 gives one day after the epoch. The UTC
     * calendar does not change the instant returned.
     */
    public static Date epocSecondsToDate(long epochSeconds) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.setTimeInMillis(epochSeconds * 1000);
        return now.getTime();
    }

    /**
     * Upper-cases with the default locale. In English this gives, for example, MONDAY, 05 JUNE
     * 2023, or MON when shortened.
     */
    public static String dateToDayDateString(Date cal, boolean shorten) {
        if(shorten) return DISPLAY_SHORT.format(cal).toUpperCase();
        return DISPLAY.format(cal).toUpperCase();
    }

    public static String epocSecondsToDisplayDateTimeString(long epochSeconds) {
        return dateToDayDateString(epocSecondsToDate(epochSeconds), false);
    }

    /**
     * Equality is exact to the millisecond, so the same day at another clock time is not Today.
     * Days count whole 24-hour blocks, truncated: 30 hours ahead gives 1 and Tomorrow, while 10
     * hours ahead gives 0 and a formatted date. A null argument throws at the compareTo log before
     * the try.
     */
    public static String dateDifferenceLog(Date time,Date today){
        String differ ="";
        System.out.println("Start Date  1"+time);
        System.out.println("Start Date  2"+ today);
        System.out.println("Start Date  3 "+time.compareTo(today));
        try {
            if (time.equals(today)) {
                differ = "Today";
            } else if (time.after(today)){
                int differ1 = (int) ((time.getTime() -  today.getTime()) / (1000 * 60 * 60 * 24));
                if(differ1 == 1){
                    differ = "Tomorrow";
                }else {
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyy");
                    differ= format1.format(time);
                }
            }
            else if (time.before(today)){
                int differ1 = (int) ((today.getTime() -  time.getTime()) / (1000 * 60 * 60 * 24));
                if(differ1 == 1){
                    differ = "Yesterday";
                }else {
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyy");
                    differ= format1.format(time);
                }
            } else {
                SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyy");
                differ= format1.format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return differ;
    }
    /**
     * Treats future dates as dateDifferenceLog does, but shows every past date as day and month,
     * never as Yesterday.
     */
    public static String dateDifferenceSchedule(Date time,Date today){
        String differ ="";
        System.out.println("Start Date "+ time);
        System.out.println("End Date "+ today);
        System.out.println("Start Date "+time.compareTo(today));
        try {
            if (time.equals(today)) {
                differ = "Today";
            } else if (time.after(today)){
                int differ1 = (int) ((time.getTime() -  today.getTime()) / (1000 * 60 * 60 * 24));
                if(differ1 == 1){
                    differ = "Tomorrow";
                }else {
                    SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM");
                    differ= format1.format(time);
                }
            }  else {
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM");
                differ= format1.format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return differ;
    }


    /**
     * Mirrors dateDifferenceSchedule: one whole day in the past gives Yesterday, and every future
     * date shows as day and month, never Tomorrow.
     */
    public static String dateDifference(Date time,Date today){
        String differ ="";
        System.out.println("Start Date "+ time);
        System.out.println("End Date "+ today);
        System.out.println("Start Date "+time.compareTo(today));
        try {
            if (time.equals(today)) {
                differ = "Today";
            } else if (time.before(today)){
                int differ1 = (int) ((today.getTime() -  time.getTime()) / (1000 * 60 * 60 * 24));
                if(differ1 == 1){
                    differ = "Yesterday";
                }else {
                    SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM");
                    differ= format1.format(time);
                }
            }
            else if (time.after(today)){
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM");
                differ= format1.format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return differ;
    }
    /**
     * Any failure, a null date included, is caught and leaves the empty string.
     */
    public static String dateDifferenceStockDetails(Date time){
        String differ ="";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy");
            differ= format1.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return differ;
    }


    /**
     * Parses both times with pattern df and formats the absolute gap as hours, minutes and
     * seconds; hours do not wrap at 24. For example, 08:30:00 in and 17:45:10 out gives 33,310,000
     * ms, shown as 09:15:10. A parse failure returns 00.00, a different shape from the normal
     * result.
     */
    public static String getActualAttendTime(String checkInTime, String checkOutTime, String df) {
        String actualAttendTime = "";
        SimpleDateFormat format = new SimpleDateFormat(df);
        Date date1;
        Date date2;
        try {
            date1 = format.parse(checkInTime);
            date2 = format.parse(checkOutTime);

            long millis = date2.getTime() - date1.getTime();
            if (millis < 0) millis *= -1;
            actualAttendTime = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );


        } catch (ParseException e) {
            e.printStackTrace();
            actualAttendTime = "00.00";
        }
        return actualAttendTime;
    }

    /**
     * Returns --:-- when the input does not parse with inputPattern.
     */
    public static String convertOneDateFormatToAnother(String time, String inputPattern, String outputPattern){
        String outputDate = "--:--";
        String inputDate = time;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date date = null;
        try {
            date = inputFormat.parse(inputDate);
            outputDate = new SimpleDateFormat(outputPattern).format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  outputDate;
    }

    /**
     * Returns true only when secondDate is strictly later; equal dates and unparseable input both
     * give false.
     */
    public static boolean isFutureDate(String currentDate, String secondDate, String df){
        boolean isFuture = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat(df);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = dateFormat.parse(currentDate);
            date2 = dateFormat.parse(secondDate);
            isFuture = date2.after(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isFuture;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone and returns whole days truncated toward zero;
     * hours, minutes and seconds are only printed. For example, 2024-01-01 to 2024-01-11 gives 10,
     * the reverse gives -10, and a parse failure gives 0.
     */
    public static int printDifference(String startDate, String endDate){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        long daysDiff=0;
        long different;

        Date startDated;
        Date endDated;
        try {
            startDated = df.parse(startDate);
            endDated = df.parse(endDate);


            different = (endDated.getTime()-startDated.getTime());
            System.out.println("startDate : " + startDated);
            System.out.println("endDate : "+ endDated);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            System.out.printf(
                    "%d days, %d hours, %d minutes, %d seconds%n",
                    elapsedDays,
                    elapsedHours, elapsedMinutes, elapsedSeconds);
            daysDiff = elapsedDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int)daysDiff;
    }



}
