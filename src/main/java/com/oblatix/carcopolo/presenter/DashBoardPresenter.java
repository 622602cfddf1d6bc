/*
 * Declares the dashboard presenter's two calls: loading the device list and logging out.
 */
package com.oblatix.carcopolo.presenter;

import android.content.Context;

public interface DashBoardPresenter  {

    void onGetDeviceList(Context context);
    void onLogout(Context context);
}
