/*
 * HistorySection entry for a section header: it stores the section index and HistoryListModel
 * given to the constructor and always reports HEADER, so a list can pick the header row layout.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.HistoryListModel;

public class HistorySectionHeader implements HistorySection{
    HistoryListModel historyListModel;
    private int section;

    public HistorySectionHeader(int historysection, HistoryListModel historyListModel) {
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
        return HEADER;
    }
}
