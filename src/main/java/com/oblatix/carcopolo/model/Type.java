package com.oblatix.carcopolo.model;

/**
 * One choice of a picker list (ticket category, expense type, report type): its id, its type code
 * and the name shown.
 */
public class Type {
    int id;
    int type;
    String name;

    public Type(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
