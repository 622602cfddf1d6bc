package com.oblatix.carcopolo.model;

/**
 * A row of the type filter (FilterByTypeActivity): a type name and whether it is ticked.
 */
public class FilterType {

    String typeName;
    boolean flag;

    public FilterType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
