package com.oblatix.carcopolo.model;

import java.io.Serializable;

/**
 * One entry of the trip history (HistoryActivity): the day it falls on (key, yyyy-MM-dd), a text
 * (an address or a distance), its time (created_at, dd-MM-yyyy HH:mm:ss) and which row it makes
 * (type: 0 header, 1 distance, 2 start, 3 end).
 */
public class HistoryListModel implements Serializable {

    String key, name, created_at;
    int type;

    public HistoryListModel(String key, String name, String created_at, int type) {
        this.key = key;
        this.name = name;
        this.created_at = created_at;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at() {
        return created_at;
    }
}
