/*
 * Value object tying a file id and a vehicle document id to a URL string, with plain getters,
 * setters and a toString over all three.
 */
package com.oblatix.carcopolo.model;

public class Document {

    int doc_file_id , vehicle_document_id;
    String url ;

    /**
     * Takes doc_file_id, then vehicle_document_id, then url; the two ints can be swapped without a
     * compile error.
     */
    public Document(int doc_file_id, int vehicle_document_id, String url) {
        this.doc_file_id = doc_file_id;
        this.url = url;
        this.vehicle_document_id = vehicle_document_id ;
    }

    public int getVehicle_document_id() {
        return vehicle_document_id;
    }

    public void setVehicle_document_id(int vehicle_document_id) {
        this.vehicle_document_id = vehicle_document_id;
    }

    public int getDoc_file_id() {
        return doc_file_id;
    }

    public void setDoc_file_id(int doc_file_id) {
        this.doc_file_id = doc_file_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Document{" +
                "doc_file_id=" + doc_file_id +
                ", vehicle_document_id=" + vehicle_document_id +
                ", url='" + url + '\'' +
                '}';
    }
}
