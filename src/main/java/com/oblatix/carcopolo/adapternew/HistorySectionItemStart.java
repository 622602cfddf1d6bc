/*
 * HistorySection entry for a start row: it stores the section index and HistoryListModel given to
 * the constructor and always reports ITEM_START, so a list can pick the matching row layout.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.HistoryListModel;

public class HistorySectionItemStart implements HistorySection {

    HistoryListModel historyListModel;
    private int section;

    public HistorySectionItemStart(int historysection, HistoryListModel historyListModel) {
        section = historysection;
        this.historyListModel = historyListModel;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public HistoryListModel getHistoryItem() {
        return historyListModel;
    }

    @Override
    public int type() {
        return ITEM_START;
    }
}
