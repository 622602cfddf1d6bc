/*
 * Reads expiry dates off a photographed vehicle document. Each firbaseDetector call runs on-device
 * text recognition on the stored image and scans every recognised line with date patterns. Each
 * parsed date is reformatted into URLs.DATE_FORMAT_USEDIN_DOC and collected. When recognition
 * finishes, the single date, or the latest of several as picked by getLargestDate, is written into
 * the given TextView and Calendar. The call returns before recognition ends, so results arrive
 * only through the success listener. The docType overload first stores its chosen pattern in the
 * regex field, which keeps that value for later calls.
 */
package com.oblatix.carcopolo.util;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageProcessor {

    /**
     * Day and month of one or two digits and a four-digit year, separated by slashes, e.g.
     * "25/11/2020". It is not anchored, so the date may sit anywhere in the line.
     */
    String regexFitnessInsurance = "[0-9]{1,2}(/)[0-9]{1,2}(/)[0-9]{4}";
    /**
     * Two-digit day, three-letter month and four-digit year separated by whitespace, e.g. "09 May
     * 2019". The $ anchor requires the date to end the line.
     */
    String regexDrivingLicence = "\\d{2}\\s[a-zA-Z]{3}\\s\\d{4}$";
    /**
     * Same shape with hyphens, e.g. "09-May-2019", and it too must end the line.
     */
    String regexTaxToken = "\\d{2}(-)[a-zA-Z]{3}(-)\\d{4}$";

    String regex3 = "[0-9]{1,2}(-)[0-9]{1,2}(-)[0-9]{4}";
    /**
     * Pattern read by the docType overload. It starts equal to the driving-licence pattern and is
     * replaced there; a docType matching none of the known types leaves the last assigned pattern
     * in place.
     */
    String regex = "\\d{2}\\s[a-zA-Z]{3}\\s\\d{4}$";
    /**
     * Image that both detectors read; it is set once in the constructor.
     */
    FirebaseVisionImage image;

    public ImageProcessor(FirebaseVisionImage image) {
        this.image = image;
    }

    /**
     * Checks each line against the three patterns in a fixed order: slash, then space, then
     * hyphen. A line therefore yields at most one date, even if several patterns would match it.
     */
    public void firbaseDetector(final TextView validityDate, final Calendar myCalendar) {
        // Filled only inside the success listener. It is created per call, so dates from separate
        // scans never mix.
        final List<String> dateList = new ArrayList<String>();


        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance()
                .getOnDeviceTextRecognizer();


        // processImage is asynchronous, so the listeners below run after this method has returned.
        // Play services tasks run them on the main thread by default, which is what lets onSuccess
        // update the TextView.
        detector.processImage(image)
                .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                    @Override
                    public void onSuccess(FirebaseVisionText firebaseVisionText) {

                        // Recognised text comes as blocks of lines, and matching is done per line,
                        // so a date split across two lines is not found.
                        for (FirebaseVisionText.TextBlock block : firebaseVisionText.getTextBlocks()) {
                            for (FirebaseVisionText.Line line : block.getLines()) {

                                String lineText = line.getText();
                                Pattern p16 = Pattern.compile(regexFitnessInsurance);

                                Matcher m2 = p16.matcher(lineText);

                                Pattern p17 = Pattern.compile(regexDrivingLicence);
                                Matcher m3 = p17.matcher(lineText);

                                Pattern p18 = Pattern.compile(regexTaxToken);
                                Matcher m4 = p18.matcher(lineText);

                                // Once the slash pattern finds a date in this line, the other two
                                // patterns are not consulted for it.
                                if (m2.find()) {
                                    try {
                                        System.out.println("lineText " + m2.group(0));

                                        // format 25/11/20
                                        DateFormat formatIn = new SimpleDateFormat("dd/MM/yy");
                                        // The "yy" input pattern still reads a four-digit year
                                        // literally, so "25/11/2020" parses as 25 November 2020
                                        // before being reformatted. A parse failure only logs and
                                        // drops that line.
                                        DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                        String formattedDate = formatout.format(formatIn.parse(m2.group(0)));
                                        dateList.add(formattedDate);



                                    } catch (java.text.ParseException e) {
                                        System.out.println("Exception " + e.toString());
                                    }
                                } else if (m3.find()) {
                                    // format 09 May 2019
                                    try {
                                        // A line whose three letters are not a month name fails to
                                        // parse and is skipped without any log, unlike the other
                                        // two branches.
                                        DateFormat formatIn = new SimpleDateFormat("dd MMM yyy", Locale.US);
                                        DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                        String formattedDate = formatout.format(formatIn.parse(m3.group(0)));
                                        dateList.add(formattedDate);

                                    } catch (java.text.ParseException e) {
                                    }


                                }

                                else if (m4.find()) {
                                    try {
                                        System.out.println("lineText e " + m4.group(0));

                                        // Hyphenated variant, e.g. "09-May-2019", parsed with the
                                        // same US month names.
                                        DateFormat formatIn = new SimpleDateFormat("dd-MMM-yyy", Locale.US);
                                        DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                        String formattedDate = formatout.format(formatIn.parse(m4.group(0)));
                                        dateList.add(formattedDate);


                                    } catch (java.text.ParseException e) {
                                        System.out.println("Exception lineText " + e.toString());
                                    }
                                }
                            }
                        }

                        // Exactly one date is shown as-is; with several, the latest wins; with
                        // none, neither the TextView nor the Calendar is touched. For example,
                        // lines reading "Issued 01/01/2019" and "Valid till 25/11/2020" give two
                        // entries, and 25 November 2020 is shown.
                        if (dateList.size() == 1) {
                            validityDate.setText(dateList.get(0));
                            // The Calendar is set by parsing the displayed text back with the same
                            // format. If that fails, the TextView shows the date while the
                            // Calendar keeps its old time.
                            try {
                                DateFormat f3 = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                myCalendar.setTime(f3.parse(dateList.get(0)));

                            } catch (Exception exceptio) {

                            }


                        } else if (dateList.size() > 1) {
                            // getLargestDate returns an empty string if any entry fails to parse,
                            // and that empty text is then shown.
                            String date = getLargestDate(dateList);
                            validityDate.setText(date);

                            try {
                                DateFormat f3 = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                myCalendar.setTime(f3.parse(date));
                            } catch (Exception exceptio) {

                            }


                        }


                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            // Recognition failures are only logged, and the TextView and Calendar
                            // stay unchanged.
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                System.out.println("Firebase exception " + e.toString());

                            }
                        });
    }

    /**
     * Uses one pattern chosen by docType instead of trying all three, and parses each match with
     * the format that pattern implies. Driving licences use the space form, fitness and insurance
     * documents the slash form, and tax tokens the hyphen form.
     */
    public void firbaseDetector(final TextView validityDate, final Calendar myCalendar, int docType) {

        // The choice is written to the shared regex field, so it persists after this call and is
        // what the listener reads when recognition completes.
        if (docType == URLs.DRIVING_LICENCE_DOC_TYPE) {
            regex = regexDrivingLicence;
        } else if (docType == URLs.FITNESS_DOC_TYPE || docType == URLs.INSURANCE_DOC_TYPE) {
            regex = regexFitnessInsurance;
        } else if (docType == URLs.TAX_TOKEN_DOC_TYPE) {
            regex = regexTaxToken;
        }


        final List<String> dateList = new ArrayList<String>();
        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance()
                .getOnDeviceTextRecognizer();

        detector.processImage(image)
                .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                    @Override
                    public void onSuccess(FirebaseVisionText firebaseVisionText) {

                        for (FirebaseVisionText.TextBlock block : firebaseVisionText.getTextBlocks()) {
                            for (FirebaseVisionText.Line line : block.getLines()) {

                                String lineText = line.getText();
                                Pattern p16 = Pattern.compile(regexFitnessInsurance);

                                Matcher m2 = p16.matcher(lineText);

                                Pattern p17 = Pattern.compile(regexDrivingLicence);
                                Matcher m3 = p17.matcher(lineText);

                                // Only this matcher decides whether a line contributes. The
                                // docType test below then picks the input format that fits the
                                // pattern selected above.
                                Pattern r = Pattern.compile(regex);
                                Matcher m4 = r.matcher(lineText);

                                if (m4.find()) {

                                    System.out.println("lineText " + m4.group(0));
                                    // If docType matched none of the known types, a line can still
                                    // match the previously stored pattern, but no branch here
                                    // parses it, so nothing is added.
                                    if (docType == URLs.INSURANCE_DOC_TYPE || docType == URLs.FITNESS_DOC_TYPE) {


                                        try {
                                            // format 25/11/20
                                            DateFormat formatIn = new SimpleDateFormat("dd/MM/yy");
                                            DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                            // "5/1/2021" also parses, because "dd" and "MM" accept
                                            // a single digit and a four-digit year is taken
                                            // literally.
                                            String formattedDate = formatout.format(formatIn.parse(m4.group(0)));
                                            dateList.add(formattedDate);


                                        } catch (java.text.ParseException e) {
                                            System.out.println("Exception " + e.toString());
                                        }
                                    } else if (docType == URLs.DRIVING_LICENCE_DOC_TYPE) {
                                        // format 09 May 2019
                                        try {
                                            System.out.println("lineText " + m4.group(0));
                                            // "MMM" parses English month names whatever the
                                            // device's locale, e.g. "09 May 2019". "yyy" still
                                            // accepts the four-digit year.
                                            DateFormat formatIn = new SimpleDateFormat("dd MMM yyy", Locale.US);
                                            DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                            String formattedDate = formatout.format(formatIn.parse(m4.group(0)));
                                            dateList.add(formattedDate);

                                        } catch (java.text.ParseException e) {
                                        }
                                    } else if (docType == URLs.TAX_TOKEN_DOC_TYPE) {

                                        try {
                                            System.out.println("lineText " + m4.group(0));

                                            DateFormat formatIn = new SimpleDateFormat("dd-MMM-yyy", Locale.US);
                                            DateFormat formatout = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                            String formattedDate = formatout.format(formatIn.parse(m4.group(0)));
                                            dateList.add(formattedDate);


                                        } catch (java.text.ParseException e) {
                                        }


                                    }

                                }
                            }
                        }

                        // Results are handled as in the three-pattern overload: one date is shown
                        // directly, several are reduced to the latest, and none leaves both
                        // outputs unchanged.
                        if (dateList.size() == 1) {
                            validityDate.setText(dateList.get(0));


                            try {
                                DateFormat formatIn = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                myCalendar.setTime(formatIn.parse(dateList.get(0)));
                            } catch (Exception exceptio) {

                            }


                        } else if (dateList.size() > 1) {
                            String date = getLargestDate(dateList);
                            validityDate.setText(date);

                            try {

                                DateFormat formatIn = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
                                myCalendar.setTime(formatIn.parse(date));
                            } catch (Exception exceptio) {

                            }


                        }


                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                System.out.println("Firebase exception " + e.toString());

                            }
                        });
    }


    /**
     * Parses every entry with URLs.DATE_FORMAT_USEDIN_DOC and returns the latest one, re-formatted
     * the same way. The first entry seeds the maximum and is compared again inside the loop. Any
     * unparseable entry abandons the search and returns an empty string. get(0) throws on an empty
     * list, which the ParseException handler does not catch, and callers only invoke this with two
     * or more entries.
     */
    public String getLargestDate(List<String> dates) {


        DateFormat f3 = new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC);
        try {
            Date date = f3.parse(dates.get(0));
            Date largestDate = date;
            for (String st:dates) {

                Date date2 = f3.parse(st);
                // A negative compareTo means the current maximum is earlier. Equal dates therefore
                // keep the entry found first.
                if (largestDate.compareTo(date2) < 0) {
                    largestDate = date2;
                }
            }

            return f3.format(largestDate);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("exception " + e.toString());
        }


        return "";
    }
}
