/*
 * Section entry of type DISTANT that carries only a section index; getAlert always returns null,
 * so code reading its alert must expect no data.
 */
package com.oblatix.carcopolo.adapternew;

import com.oblatix.carcopolo.model.Alert;

public class SectionDistant implements Section {
    private int section;

    public SectionDistant( int section){
        this.section = section;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public Alert getAlert() {
        return null;
    }

    @Override
    public int type() {
        return Section.DISTANT;
    }
}
