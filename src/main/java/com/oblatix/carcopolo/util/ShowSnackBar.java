/*
 * Static helpers that show a long-duration Snackbar on a white background under the given root
 * view. showSnackBarInternet shows red text with a "SETTINGS" action, and tapping that action
 * opens the system wireless settings from the given context. showSnackBar shows dark grey text and
 * has no action.
 */
package com.oblatix.carcopolo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.oblatix.carcopolo.R;
import com.google.android.material.snackbar.Snackbar;

public class ShowSnackBar {
    /**
     * Used only as the action text color, "#57b447".
     */
    private static String blueColor ="#57b447";

    public static void showSnackBarInternet(final Context context, String st_txt, View rootView,String applyFont){

        Snackbar snackbar = Snackbar.make(rootView, st_txt, Snackbar.LENGTH_LONG).setAction("SETTINGS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);

            }
        });

        snackbar.setActionTextColor(Color.parseColor(blueColor));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#ffffff"));
        // snackbar_text and snackbar_action are the text view ids inside the Material Snackbar
        // layout. They resolve through R because the library's resources are merged into the app.
        TextView tvMsg =  sbView.findViewById(R.id.snackbar_text);
        TextView action = (TextView) sbView.findViewById(R.id.snackbar_action);
        tvMsg.setTextColor(Color.parseColor("#ff0000"));

        snackbar.show();
    }

    public static  void  showSnackBar(final Context context,String st_txt,View rootView,String applyFont){

        Snackbar snackbar = Snackbar.make(rootView, st_txt, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#ffffff"));
        TextView tvMsg =  sbView.findViewById(R.id.snackbar_text);
        tvMsg.setTextColor(Color.parseColor("#282828"));

        snackbar.show();
    }

}
