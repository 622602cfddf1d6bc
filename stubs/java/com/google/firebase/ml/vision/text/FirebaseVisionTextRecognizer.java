/*
 * Stand-in for Firebase ML Vision's on-device text recogniser. No recognition engine runs on this
 * host (the real one needs Google Play services' models), so what a photographed page reads is the
 * host's part: the lines in pageText, empty unless the host (a test) puts the page's lines there.
 * processImage answers, like the real one, through a Task on the main thread.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionTextRecognizer {
    /** The lines of text on the page in front of the camera. */
    public static final List<String> pageText = new ArrayList<>();

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.forResult(new FirebaseVisionText(new ArrayList<>(pageText)));
    }
}
