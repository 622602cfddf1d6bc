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

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    @After
    public void tearDown() {
        FirebaseVisionTextRecognizer.pageText.clear();
    }

    /** Reads the photographed page and returns the date field's text and the calendar. */
    private String read(Calendar calendar, String... pageText) {
        FirebaseVisionTextRecognizer.pageText.addAll(Arrays.asList(pageText));
        TextView date = new TextView(RuntimeEnvironment.getApplication());
        date.setText("--/--/---");
        new ImageProcessor(FirebaseVisionImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
                .firbaseDetector(date, calendar);
        shadowOf(Looper.getMainLooper()).idle();
        return date.getText().toString();
    }

    @Test
    public void theLatestDateOfAnyDocumentFormatIsRead() {
        Calendar calendar = Calendar.getInstance();
        // licence "dd Mon yyyy", tax token "dd-Mon-yyyy", fitness "d/m/yyyy"
        assertEquals("09 May 2031", read(calendar, "Issued 09 May 2019", "Valid till 09-May-2031", "Paid 25/11/2020", "No 12-34-5678"));
        assertEquals(2031, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH));
        assertEquals(9, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aPageWithoutADateLeavesTheFieldAlone() {
        assertEquals("--/--/---", read(Calendar.getInstance(), "DRIVING LICENCE", "Class B"));
    }
}
