/*
 * Shows VehicleList names as a single-choice list with a radio button per row, starting with the
 * row at the constructor's position selected. mSelectedItem is the shared state: onBindViewHolder
 * checks only the button at that index, and a tap on a row or its button overwrites it, redraws
 * every row so the old check clears, and then passes the new index to
 * CommandTypeItemClickListener.
 */
package com.oblatix.carcopolo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.VehicleList;

import java.util.List;

public class SelectDeviceForReportAdapter extends RecyclerView.Adapter<SelectDeviceForReportAdapter.VersionViewHolder> {
    List<VehicleList> commands;
    String letter;
    CommandTypeItemClickListener recyclerViewItemClickListener;
    /**
     * Selected row index. Passing -1 to the constructor leaves every button unchecked.
     */
    public int mSelectedItem = -1;

    public SelectDeviceForReportAdapter(CommandTypeItemClickListener recyclerViewItemClickListener, List<VehicleList> commands,int position) {
        this.commands = commands;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.mSelectedItem=position;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.command_list, parent, false);
        return new VersionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VersionViewHolder holder, final int position) {

        VehicleList command = commands.get(position);

        holder.textType.setText(command.getName());

        // Each bind sets the check explicitly, true or false, because recycled holders would
        // otherwise carry a stale check from an earlier row.
        holder.radioButton.setChecked(position == mSelectedItem);
    }

    @Override
    public int getItemCount() {
        if (commands == null) {
            return 0;
        }
        return commands.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textType;
        RadioButton radioButton;

        public VersionViewHolder(View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.textType);
            radioButton = itemView.findViewById(R.id.radioButton);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's current adapter position is read at tap time, since the
                    // listener is created once in the constructor while the holder moves between
                    // rows.
                    mSelectedItem = getAdapterPosition();
                    notifyDataSetChanged();
                    recyclerViewItemClickListener.clickOnItem(mSelectedItem);
                }
            };
            itemView.setOnClickListener(clickListener);
            // Sharing the listener makes a tap on the button itself select the row as well.
            radioButton.setOnClickListener(clickListener);
        }
    }

    public interface CommandTypeItemClickListener {
        void clickOnItem(int position);
    }
}
