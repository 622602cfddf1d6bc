package com.oblatix.carcopolo.model;

/**
 * A file of an expense or a maintenance: one on the server (its url) or one picked on this device
 * (its path). The same thing as a vehicle document's file, so it is a VehicleDoc (Serializable,
 * as it travels inside Expense and Maintenance extras).
 */
public class Attachment extends VehicleDoc {

    public Attachment(int id, String url, String filename, boolean isImageFromServer) {
        super(url, id, 0, isImageFromServer);
    }

    public Attachment(String path, boolean isImageFromServer) {
        super(path, 0, 0, isImageFromServer);
    }
}
