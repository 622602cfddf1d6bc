package com.oblatix.carcopolo.adapter;

import android.content.Context;

import com.oblatix.carcopolo.model.Attachment;
import com.oblatix.carcopolo.model.VehicleDoc;

import java.util.List;

/**
 * The photo strip of an expense or a maintenance: its attachments are vehicle document files
 * (Attachment is a VehicleDoc), so it is the documents' strip.
 */
public class ExpenseAttachmentAdapter extends VehicleDocumentAdapter {

    @SuppressWarnings("unchecked")
    public ExpenseAttachmentAdapter(Context context, List<Attachment> attachments) {
        super(context, (List<VehicleDoc>) (List<? extends VehicleDoc>) attachments);
    }
}
