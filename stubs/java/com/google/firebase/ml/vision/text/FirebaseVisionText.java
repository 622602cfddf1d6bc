/*
 * Stand-in for Firebase ML Vision's recognised text (not served by any registry here): blocks of
 * lines.
 */
package com.google.firebase.ml.vision.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionText {
    private final List<TextBlock> textBlocks = new ArrayList<>();

    /**
     * All lines form one block, or none if empty; the real recogniser splits a page into blocks
     * with bounding boxes.
     */
    FirebaseVisionText(List<String> lines) {
        if (!lines.isEmpty()) textBlocks.add(new TextBlock(lines));
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines = new ArrayList<>();

        TextBlock(List<String> texts) {
            for (String text : texts) lines.add(new Line(text));
        }

        public List<Line> getLines() {
            return Collections.unmodifiableList(lines);
        }
    }

    public static class Line {
        private final String text;

        Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** All the text: its lines, one a line. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextBlock block : textBlocks) {
            for (Line line : block.getLines()) text.append(text.length() > 0 ? "\n" : "").append(line.getText());
        }
        return text.toString();
    }
}
