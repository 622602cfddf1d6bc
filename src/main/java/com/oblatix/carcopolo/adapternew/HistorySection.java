/*
 * Contract for sectioned history rows: each gives its section index, its HistoryListModel and one
 * of four row-type codes.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.HistoryListModel;

public interface HistorySection {
    public static final int HEADER = 0;
    public static final int ITEM_DISTANT = 1;
    public static final int ITEM_START = 2;
    public static final int ITEM_END = 3;

    int sectionPosition();

    HistoryListModel getHistoryItem();
    int type();
}
