/*
 * Shows each VehicleDoc in docs as an image that Glide loads from getPath, and drops a document
 * when its delete icon is tapped. The adapter keeps the caller's list itself, so a removal changes
 * that same list. It then animates the row out and gives the removed index to the listener, so the
 * caller can update its own records.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.VehicleDoc;

import java.util.List;

/**
 * The thumbnail strip of a document in edit mode: files on the server (their url) and files picked
 * on this device (their path). Removing one takes it off the list and tells the listener its
 * position.
 */
public class VehicleDocumentAdapter extends RecyclerView.Adapter<VehicleDocumentAdapter.DocViewHolder> {
    Context context;
    List<VehicleDoc> docs;
    VehicleAdapterListener listener;

    public interface VehicleAdapterListener {
        void onDeleteListener(int pos);
    }

    public VehicleDocumentAdapter(Context context, List<VehicleDoc> docs) {
        this.context = context;
        this.docs = docs;
    }

    public void setListener(VehicleAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_doc_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, int position) {
        // getPath is handed straight to Glide, so one call covers both a server url and a local
        // file path.
        Glide.with(context).load(docs.get(position).getPath()).into(holder.imgDoc);
    }

    @Override
    public int getItemCount() {
        // docs is used without a null check, so the constructor needs a non-null list.
        return docs.size();
    }

    public class DocViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDoc;

        public DocViewHolder(View itemView) {
            super(itemView);
            imgDoc = itemView.findViewById(R.id.imgDoc);
            // Set once per holder rather than on every bind. It reads the position at tap time, so
            // it stays right after earlier removals have shifted the rows.
            itemView.findViewById(R.id.imgDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // The list shrinks before notifyItemRemoved so the new item count matches the
                    // change reported. Removing index 1 of three docs leaves two, and the listener
                    // gets 1.
                    docs.remove(pos);
                    notifyItemRemoved(pos);
                    // The listener is optional; without it the removal only changes the list.
                    if (listener != null) listener.onDeleteListener(pos);
                }
            });
        }
    }
}
