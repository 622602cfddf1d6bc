/*
 * Binds each Expense from the caller's list to a maintenancelist row. The date is converted
 * through DateUtils from the pattern "yyy-MM-dd" to "MMM dd, yyy". Taps on the action icon and on
 * the row go to the ExpenseListener, and both handlers call it directly, so setListener must come
 * before any tap.
 */
package com.oblatix.carcopolo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Expense;
import com.oblatix.carcopolo.util.DateUtils;

import java.util.List;

/**
 * Lists a vehicle's expenses in the maintenance row: type, amount and date. The edit icon and the
 * row go to the listener.
 */
public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.VersionViewHolder> {
    Context context;
    List<Expense> expenses;
    private ExpenseListener listener;

    public ExpenseListAdapter(Context context, List<Expense> expenses) {
        this.context = context;
        this.expenses = expenses;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VersionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maintenancelist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
        final Expense expense = expenses.get(position);
        holder.textType.setText(expense.getExpense_type_name());
        // The amount is shown as the raw value after the label, with no currency or rounding
        // applied here.
        holder.textAmmount.setText("Amount: " + expense.getAmount());
        holder.textDate.setText(DateUtils.convertOneDateFormatToAnother(expense.getExpense_date(), "yyy-MM-dd", "MMM dd, yyy"));
        holder.imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Expense object bound to this row is handed over, so changes the
                // listener makes to it show on the next rebind.
                listener.onEditListener(expense);
            }
        });
        holder.wholeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClickListener(expense);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list given to the constructor must not be null.
        return expenses.size();
    }

    public void setListener(ExpenseListener listener) {
        this.listener = listener;
    }

    public interface ExpenseListener {
        void onEditListener(Expense expense);
        void onRowClickListener(Expense expense);
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView textType, textAmmount, textDate;
        ImageView imgAction;
        LinearLayout wholeRow;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.textType);
            textDate = itemView.findViewById(R.id.textDate);
            textAmmount = itemView.findViewById(R.id.textAmmount);
            imgAction = itemView.findViewById(R.id.imgAction);
            // The whole row's click target is the view with id predictedRow in this layout.
            wholeRow = itemView.findViewById(R.id.predictedRow);
        }
    }
}
