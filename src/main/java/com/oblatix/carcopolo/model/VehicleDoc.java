/*
 * Pairs a text path with two int ids and a boolean flag, and implements Serializable so instances
 * can go through Java serialization. Nothing checks that the path exists or that the ids are
 * positive.
 */
package com.oblatix.carcopolo.model;

public class VehicleDoc implements java.io.Serializable {
    String path;
    int doc_file_id;
    int vehicle_document_id;
    boolean isImageFromServer = false;

    /**
     * Sets only path and doc_file_id, so vehicle_document_id stays 0 and isImageFromServer keeps
     * its false default.
     */
    public VehicleDoc(String path, int id) {
        this.path = path;
        this.doc_file_id = id;
    }

    public VehicleDoc(String path, int doc_file_id, int vehicle_document_id,boolean isImageFromServer) {
        this.path = path;
        this.doc_file_id = doc_file_id;
        this.isImageFromServer=isImageFromServer;
        this.vehicle_document_id = vehicle_document_id;
    }

    public int getDoc_file_id() {
        return doc_file_id;
    }

    public void setDoc_file_id(int doc_file_id) {
        this.doc_file_id = doc_file_id;
    }

    public int getVehicle_document_id() {
        return vehicle_document_id;
    }

    public void setVehicle_document_id(int vehicle_document_id) {
        this.vehicle_document_id = vehicle_document_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * getId and setId are aliases for doc_file_id, not a separate field; setId(7) makes
     * getDoc_file_id() return 7 as well.
     */
    public int getId() {
        return doc_file_id;
    }

    public void setId(int id) {
        this.doc_file_id = id;
    }

    public boolean isImageFromServer() {
        return isImageFromServer;
    }

    public void setImageFromServer(boolean imageFromServer) {
        isImageFromServer = imageFromServer;
    }
}
