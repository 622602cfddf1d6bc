package com.oblatix.carcopolo.model;

/**
 * A choice from a server list: a report type, an expense type, a ticket category or an alert type.
 */
public class Type {
    int id, type;
    String name;

    public Type(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
