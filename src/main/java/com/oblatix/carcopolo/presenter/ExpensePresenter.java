package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface ExpensePresenter {
    void onSendExpense(Context context, int userId, String exdate, String eximage,String exdetails,String excost,List<File> files );

    void onGetExpense(Context context, String pageId);

    void onEditExpense(Context context, int expenseId, int userId, String exdate, String exdetails,String excost, String eximg,List<File> files);

    void onDeleteExpense(Context context, int expenseId);

    void onGetUserid(String userId);
}
