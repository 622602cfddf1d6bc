/*
 * Checks how ImageProcessor.firbaseDetector picks a date from recognized text. read puts the given
 * lines into the static FirebaseVisionTextRecognizer.pageText, runs the detector on a blank 8x8
 * bitmap with or without a document type, idles the main looper and returns the TextView's text,
 * while the passed Calendar receives the date. tearDown clears pageText and restores the default
 * locale that one test changes.
 */
package com.oblatix.carcopolo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {
    /**
     * Captured before any test changes it, so tearDown can restore it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        FirebaseVisionTextRecognizer.pageText.clear();
        Locale.setDefault(locale);
    }

    /**
     * Reads the photographed page as a document of docType (0: of any type) and returns the date
     * field's text and the calendar.
     */
    private String read(Calendar calendar, int docType, String... pageText) {
        FirebaseVisionTextRecognizer.pageText.clear();
        FirebaseVisionTextRecognizer.pageText.addAll(Arrays.asList(pageText));
        TextView date = new TextView(RuntimeEnvironment.getApplication());
        // A placeholder that stays when no date is found.
        date.setText("--/--/---");
        ImageProcessor processor = new ImageProcessor(FirebaseVisionImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        if (docType == 0) processor.firbaseDetector(date, calendar);
        else processor.firbaseDetector(date, calendar, docType);
        shadowOf(Looper.getMainLooper()).idle();
        return date.getText().toString();
    }

    @Test
    public void theLatestDateOfAnyDocumentFormatIsRead() {
        Calendar calendar = Calendar.getInstance();
        // licence "dd Mon yyyy", tax token "dd-Mon-yyyy", fitness "d/m/yyyy"
        assertEquals("09 May 2031", read(calendar, 0, "Issued 09 May 2019", "Valid till 09-May-2031", "Paid 25/11/2020", "No 12-34-5678"));
        assertEquals(2031, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH));
        assertEquals(9, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aPageWithoutADateLeavesTheFieldAlone() {
        assertEquals("--/--/---", read(Calendar.getInstance(), 0, "DRIVING LICENCE", "Class B"));
    }

    @Test
    public void englishMonthNamesAreReadOnADeviceInAnotherLanguage() {
        // Under a French default locale, English month names must still parse for both overloads.
        Locale.setDefault(Locale.FRANCE);
        Calendar[] dates = new Calendar[4];
        for (int i = 0; i < dates.length; i++) dates[i] = Calendar.getInstance();
        read(dates[0], 0, "Valid till 09 May 2031");
        read(dates[1], 0, "Valid till 10-Jun-2032");
        read(dates[2], URLs.DRIVING_LICENCE_DOC_TYPE, "Valid till 09 May 2031");
        read(dates[3], URLs.TAX_TOKEN_DOC_TYPE, "Valid till 10-Jun-2032");
        // %tF prints yyyy-MM-dd; the Object[] cast spreads the array over the four specifiers.
        assertEquals("2031-05-09 2032-06-10 2031-05-09 2032-06-10", String.format("%tF %tF %tF %tF", (Object[]) dates));
    }
}
