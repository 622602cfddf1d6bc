/*
 * Shows each FilterType as a row holding a readable name and a checkbox, and writes checkbox taps
 * straight back into that item's flag, so the caller's own list always holds the current
 * selection. onBindViewHolder takes the item at the bound position, formats its raw name with
 * gettypeName, sets the box from the item's flag and installs a click listener tied to that same
 * item.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.FilterType;

import java.util.List;

public class FilterTypeAdapter extends RecyclerView.Adapter<FilterTypeAdapter.VersionViewHolder>
{

    Context context;
    List<FilterType> filterTypes;
    String letter;

    public FilterTypeAdapter(Context context, List<FilterType> filterTypes)
    {
        this.context = context;
        this.filterTypes = filterTypes;

    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filtertypelist, viewGroup, false);
        return new VersionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final FilterTypeAdapter.VersionViewHolder versionViewHolder, final int i)
    {
        final FilterType filterType = filterTypes.get(i);
        versionViewHolder.typeName.setText(gettypeName(filterType.getTypeName()));
        // The box is set on every bind because row views are recycled; without this a reused row
        // would show the previous item's tick.
        versionViewHolder.checkBox.setChecked(filterType.isFlag());
        // A click listener is used rather than a change listener, so the setChecked call above
        // does not write back into the model; it is replaced on each bind, which ties a recycled
        // row to its current item.
        versionViewHolder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (versionViewHolder.checkBox.isChecked())
                    filterType.setFlag(true);
                else
                    filterType.setFlag(false);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return null == filterTypes ? 0 : filterTypes.size();
    }
    /**
     * Capitalises the first letter of the first two underscore-separated parts and joins them with
     * a space, so "hard_brake" gives "Hard Brake" and "a_b_c" gives "A B"; a name without "_" such
     * as "speed" gives "Speed". For "abc_" split drops the trailing empty part, leaving one
     * element, so the name is returned unchanged.
     */
    private String gettypeName(String typeName)
    {
        if (typeName.contains("_"))
        {
            String[] output = typeName.split("_");
            if(output.length>=2)
                return output[0].substring(0,1).toUpperCase() + output[0].substring(1) + " " + output[1].substring(0,1).toUpperCase() + output[1].substring(1);
        }
        else
        {
            return typeName.substring(0,1).toUpperCase() + typeName.substring(1);
        }
        return typeName;
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder
    {

        TextView typeName;
        CheckBox checkBox;

        public VersionViewHolder(View view)
        {
            super(view);
            typeName = view.findViewById(R.id.typeName);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }



}
