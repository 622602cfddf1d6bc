/*
 * Shows maintenance records as rows with title, location and a formatted next-maintenance date,
 * and lets callers narrow them by title. Taps on the action icon and on the whole row go to a
 * MaintenanceListener set through setListener. The Filter from getFilter keeps the list it first
 * sees as its search source, replaces the displayed list with each result, and then refreshes
 * every row.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Maintenance;
import com.oblatix.carcopolo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceListAdapter extends RecyclerView.Adapter<MaintenanceListAdapter.VersionViewHolder> implements Filterable {
    Context context;
    List<Maintenance> expenses;
    /**
     * Search source captured from expenses on the first filter run and reused afterwards, so every
     * later query searches that full list rather than the last result.
     */
    private List<Maintenance> expensesSearch;
    private MaintenanceListener listener;

    public MaintenanceListAdapter(Context context, List<Maintenance>expenses) {
        this.context = context;
        this.expenses = expenses;






    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintenancelist, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VersionViewHolder holder, final int position) {
        final Maintenance maintenance = expenses.get(position);

        holder.textType.setText(maintenance.getTitle());
        holder.textLocation.setText(maintenance.getLocation());
        // The stored reminder date is parsed with a year-month-day pattern and shown as month
        // name, day and year after a fixed label.
        holder.textDate.setText("Next Maintenance: " + DateUtils.convertOneDateFormatToAnother(maintenance.getRemaind_at(), "yyy-MM-dd", "MMM dd, yyy"));

        // The edit click passes the record captured at bind time, while the row click reads
        // expenses at click time; both call listener directly, so setListener must run before any
        // tap.
        holder.imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditListener(maintenance);
            }
        });

        holder.wholeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClickListener(expenses.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which also covers the null list that a null filter
        // query publishes.
        if (expenses == null) return 0;
        return expenses.size();

    }

    public void setListener(MaintenanceListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // Holds the results of a filtering operation in values

                ArrayList<Maintenance> FilteredArrList = new ArrayList<Maintenance>();

                // Keep the unfiltered list on the first search
                if (expensesSearch == null) {
                    expensesSearch = expenses;
                }

                // A null query skips matching and leaves values null with count zero. Any other
                // query is matched case-insensitively as a substring of each title, so an empty
                // query keeps every record and "oil" keeps a title such as "Engine Oil Change".
                if (charSequence != null) {
                    if (expensesSearch != null && expensesSearch.size() > 0) {

                        for (Maintenance expense : expensesSearch) {
                            if (expense.getTitle().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                FilteredArrList.add(expense);
                            }


                        }


                    }


                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();


                }
                return results;


            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                int resultcount = filterResults.count;
                // Swaps in the filtered list and redraws all rows; the full list stays in
                // expensesSearch for the next query.
                expenses = (ArrayList<Maintenance>) filterResults.values;
                notifyDataSetChanged();
            }
        };


    }

    public interface MaintenanceListener {
        void onEditListener(Maintenance mt);
        void onRowClickListener(Maintenance mt);
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView textType, textLocation, textDate;
        ImageView imgAction;
        LinearLayout wholeRow;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.textType);
            textDate = itemView.findViewById(R.id.textDate);
            textLocation = itemView.findViewById(R.id.textAmmount);
            imgAction = itemView.findViewById(R.id.imgAction);
            wholeRow = itemView.findViewById(R.id.predictedRow);

        }
    }
}
