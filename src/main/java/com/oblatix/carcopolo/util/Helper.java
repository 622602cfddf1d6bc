/*
 * Reformats server timestamp strings, checks that date text parses strictly, and signs map
 * coordinates by hemisphere. The three converters parse in the device's default time zone and
 * shift the instant six hours forward or back. They format the result in the Asia/Dhaka zone and
 * return an empty string when the input does not parse. The validators and the coordinate helper
 * are static and keep no state.
 */
package com.oblatix.carcopolo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Helper {
    /**
     * The net change depends on the device zone. On a device set to UTC, 2024-01-01 10:00:00
     * parses as 10:00 UTC and becomes 16:00 UTC after the shift. It prints as 01-01-2024 22:00:00
     * in Dhaka time, which is UTC+6.
     */
    public String convertDateToTime(String server_response) {
        System.out.println("datetime "+server_response);
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
        Date date2 = null;
        try {
            date2 = inputFormat.parse(server_response);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Exception "+e.toString());
        }
        String outputDate = "";
        if(date2 == null){
            System.out.println("datetime 123  "+outputDate);
            return outputDate;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        c.add(Calendar.HOUR, 6);
        outputDate = outputFormat.format(c.getTime());
        System.out.println("datetime 123  "+outputDate);
        return outputDate;
    }
    /**
     * Keeps the input pattern for the output and subtracts six hours instead of adding them.
     */
    public String convertDateToTimeMinusSix(String server_response) {
        System.out.println("datetime "+server_response);
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
        Date date2 = null;
        try {
            date2 = inputFormat.parse(server_response);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Exception "+e.toString());
        }
        String outputDate = "";
        if(date2 == null){
            System.out.println("datetime 123  "+outputDate);
            return outputDate;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        c.add(Calendar.HOUR, -6);
        outputDate = outputFormat.format(c.getTime());
        System.out.println("datetime 123  "+outputDate);
        return outputDate;
    }

    /**
     * Works like convertDateToTime but expects dd-MM-yyyy HH:mm:ss as input.
     */
    public String convertDateToTimeForReport(String server_response) {
        System.out.println("datetime "+server_response);
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
        Date date2 = null;
        try {
            date2 = inputFormat.parse(server_response);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Exception "+e.toString());
        }
        String outputDate = "";
        if(date2 == null){
            System.out.println("datetime 123  "+outputDate);
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        c.add(Calendar.HOUR, 6);
        outputDate = outputFormat.format(c.getTime());
        System.out.println("datetime 123  "+outputDate);
        return outputDate;
    }
    /**
     * Non-lenient parsing rejects impossible values such as month 13 or February 30. Parsing
     * starts at the beginning of the text and need not use all of it, so text after a valid date
     * is accepted. A null string throws from trim instead of returning false.
     */
    public static boolean isValidDate(String inDate,String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setLenient(false);
        try {
            sdf.parse(inDate.trim());
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }
    /**
     * Runs the same check with the pattern held in URLs.DATE_FORMAT_USEDIN_DOC.
     */
    public static boolean isValidDate(String inDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
        sdf.setLenient(false);
        try {
            sdf.parse(inDate.trim());
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }
    /**
     * Keeps the digits, dots and minus sign of one coordinate, such as "23.81 S"; the given
     * hemisphere letter (S for a latitude, W for a longitude) makes it negative.
     */
    public static String signedCoordinate(String coordinate, String negativeHemisphere) {
        // For example, "23.81 S" with S gives -23.81, and "90.40 E" with W gives 90.40. The letter
        // check is case-sensitive and matches anywhere in the text.
        return (coordinate.contains(negativeHemisphere) ? "-" : "") + coordinate.replaceAll("[^0-9\\.-]", "");
    }
}
