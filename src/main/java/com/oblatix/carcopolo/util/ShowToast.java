/*
 * Shows a short toast in the center of the screen, built from a custom view: a dark LinearLayout
 * with 20-pixel padding around one white 18sp TextView holding the given text.
 */
package com.oblatix.carcopolo.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ShowToast {

    /**
     * Holds white, "#ffffff", which is applied as the text color.
     */
    private static String blueColor= "#ffffff";
    public static void showToast(Context context,String st_text) {
        LinearLayout l=new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels, not density-independent units.
        lp.setMargins(15,0,15,0);
        l.setLayoutParams(lp);
        l.setBackgroundColor(Color.parseColor("#0b1118"));//set the color of toast background
        l.setPadding(20, 20, 20, 20);
        TextView t=new TextView(context);
        t.setText(st_text);

        Toast ts = new Toast(context);
        ts.setGravity(Gravity.CENTER, 0, 0);
        ts.setDuration(Toast.LENGTH_SHORT);
        // setTextSize with one argument takes scaled pixels, so the text follows the user's
        // font-size setting.
        t.setTextSize(18);
        t.setTextColor(Color.parseColor(blueColor));
        l.addView(t);

        ts.setView(l);
        ts.show();
    }
}
