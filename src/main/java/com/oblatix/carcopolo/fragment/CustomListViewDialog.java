/*
 * A dialog with no title that shows a caller-supplied RecyclerView adapter as a vertical list from
 * custom_dialog_layout. The Activity-and-adapter constructor stores both, and onCreate uses them
 * to set up the list when the dialog is first created.
 */
package com.oblatix.carcopolo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;

public class CustomListViewDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    public Dialog dialog;
    public CustomListViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomListViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor sets activity and adapter, which onCreate reads; the other two
     * constructors leave both null.
     */
    public CustomListViewDialog(Activity a, RecyclerView.Adapter customNamesListAdapter) {
        super(a);
        this.activity = a;
        this.adapter=customNamesListAdapter;
        setupLayout();
    }

    private void setupLayout(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_layout);
        recyclerView=findViewById(R.id.recycler_view);
        mLayoutManager= new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the dialog.
        dismiss();
    }
}
