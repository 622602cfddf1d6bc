/*
 * Lists option labels as single-choice radio rows, with mSelectedItem holding the checked index,
 * which the constructor takes from pos. A tap on a row or on its radio button moves the selection.
 * It then rebinds every row so only the new one stays checked, and reports the index to the
 * MapTypeItemClickListener.
 */
package com.oblatix.carcopolo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;

import java.util.List;

public class MapTypeAdapter extends RecyclerView.Adapter<MapTypeAdapter.VersionViewHolder> {

    /**
     * Index of the checked row; a value matching no position, such as -1, leaves every radio
     * button unchecked.
     */
    public  int mSelectedItem = -1;
    MapTypeItemClickListener recyclerViewItemClickListener;
    String letter;
    List<String> commands;

    public MapTypeAdapter(MapTypeItemClickListener recyclerViewItemClickListener, List<String> commands, int pos) {
        this.commands = commands;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.mSelectedItem = pos;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.command_list, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, final int position) {
        final String command = commands.get(position);

        holder.textType.setText(command);
        // Checked state is set on every bind, so a recycled holder never keeps an earlier check
        // mark.
        holder.radioButton.setChecked(position == mSelectedItem);


    }

    @Override
    public int getItemCount() {
        if (commands == null) return 0;
        return commands.size();
    }

    public interface MapTypeItemClickListener {
        void clickOnReportItem(int pos);
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView textType;
        RadioButton radioButton;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.textType);
            radioButton = itemView.findViewById(R.id.radioButton);
            View.OnClickListener onClickItemListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three labels and row 0 checked, tapping row 2 sets the index to 2, the
                    // full refresh unchecks row 0, and the listener receives 2.
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                    recyclerViewItemClickListener.clickOnReportItem(mSelectedItem);
                }
            };
            itemView.setOnClickListener(onClickItemListener);
            radioButton.setOnClickListener(onClickItemListener);
        }
    }


}
