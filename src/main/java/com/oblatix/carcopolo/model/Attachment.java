package com.oblatix.carcopolo.model;

import java.io.Serializable;

/**
 * A picture attached to an expense or maintenance entry, as the server lists it.
 */
public class Attachment implements Serializable {
    int id;
    String path;
    String filename;
    boolean isImageFromServer;

    public Attachment(int id, String url, String filename, boolean isImageFromServer) {
        this.id = id;
        this.path = url;
        this.filename = filename;
        this.isImageFromServer = isImageFromServer;
    }
}
