/*
 * Contract for sectioned alert rows: a section index, an Alert, and one of four layout type codes.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.Alert;

public interface Section {

    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int CUSTOM_HEADER = 2;
    public static final int DISTANT = 3;

    int sectionPosition();

    Alert getAlert();

    int type();
}
