/*
 * Section entry holding a section index and an Alert, reported as type ITEM so it is drawn as an
 * ordinary alert row.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.Alert;

public class SectionItem implements Section {
    Alert alert;
    private int section;

    public SectionItem(int section, Alert alert) {
        this.section = section;
        this.alert = alert;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public Alert getAlert() {
        return alert;
    }

    @Override
    public int type() {
        return Section.ITEM;
    }
}
