package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface DocumentPsernter  {
    void onSendDocumentFiles(Context context, int userId, String title, String type, String expiredDate, List<File> files );

    void onGetDocumentFiles(Context context, String userId );

    void onEditDocumentFiles(Context context,int userId, String title, String type, String expiredDate, List<File> files );

    void onDeleteDocument(Context context, int documentId );

    void onGetUserid(String userId);
}
