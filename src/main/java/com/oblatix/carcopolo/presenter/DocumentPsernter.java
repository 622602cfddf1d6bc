/*
 * Declares the document presenter contract: it uploads, fetches, edits and deletes a device's
 * documents, where uploads and edits carry a name, an expiry date and files, and it also looks up
 * a user by email.
 */
package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface DocumentPsernter  {
    void onSendDocumentFiles(Context context, int documentType, String documentName, String deviceId, String expiryDate, List<File> files );

    void onGetDocumentFiles(Context context, String deviceId );

    void onEditDocumentFiles(Context context,int vehicleDocumentId, String documentName, String deviceId, String expiryDate, List<File> files );

    void onDeleteDocument(Context context, int documentId );

    void onGetUserid(String userEmail);
}
