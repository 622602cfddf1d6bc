/*
 * Shows a payment page inside a WebView for the signed-in user and watches the pages it finishes
 * loading to decide the outcome. onCreate first strips the window title, then inflates the layout
 * and wires the home button. It then calls loadPaymentProcess, which has to run before the key
 * listener is attached because that is where the WebView is looked up. Each finished page may
 * carry a tran_type query parameter, which is kept in transactionType. When the fixed callback
 * page later finishes, that kept value picks the success, failure or cancel message, and on
 * success the activity returns RESULT_OK to its caller and closes.
 */
package com.oblatix.carcopolo.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.interfaceImpl.DashBoardPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.DashBoardView;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements DashBoardView {

    WebView browser;
    Toolbar mToolbar;

    MySharedPref mySharedPref;
    LinearLayout home_icon;
    private DashBoardPresenterImpl dashBoardPresenter;

    /**
     * Outcome reported by the last finished page's tran_type parameter. It starts empty and is
     * reset to empty in every branch that handles the callback page, so one outcome is not reused
     * for a later callback.
     */
    String transactionType = "";

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_payment);
        home_icon = findViewById(R.id.home_icon);

        // The presenter reports back through this activity's DashBoardView methods.
        dashBoardPresenter = new DashBoardPresenterImpl(this, getApplicationContext());

        home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashBoardPresenter.onLogout(getApplicationContext());

                // Only an activity opened with type "payment" restarts the dashboard from home,
                // and it passes on the title extra as a string when there is one. Otherwise the
                // activity just closes and the previous screen shows again. hasExtra is checked
                // first so equals is never called on a missing extra.
                if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("payment")) {
                    Intent intent = new Intent(PaymentActivity.this, DashBoardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The dashboard opens as the root of a fresh task, and the activities of the
                    // existing task are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        if (extras.get("title") != null) {
                            intent.putExtra("title", extras.get("title").toString());
                        }
                    }
                    startActivity(intent);
                    finish();
                } else {

                    finish();
                }
            }
        });

        loadPaymentProcess();
        // Only key-down Enter presses hide the soft keyboard. Returning false leaves the key
        // unconsumed, so the WebView still handles Enter as usual.
        browser.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:

                            Toast.makeText(getApplicationContext(), "called",Toast.LENGTH_SHORT).show();
                            System.out.println("called keybaord");
                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Enables JavaScript and a wide, zoomed-out viewport before loading. The payment URL is built
     * from the base address, the user's API hash and a fixed "/3" segment.
     */
    private void loadPaymentProcess() {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        browser = (WebView) findViewById(R.id.webView);
        mySharedPref = new MySharedPref(this);

        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setDisplayZoomControls(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.loadUrl(URLs.PAYMENT_bkas + mySharedPref.getUserApiHash() + "/3");
        System.out.println("Url loaded " + URLs.PAYMENT_bkas + mySharedPref.getUserApiHash() + "/3" );
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {

                progressBar.setVisibility(View.GONE);

                // contentEquals needs the whole URL to match, so a callback URL with a query
                // string is not handled here; the tran_type this branch tests was stored when an
                // earlier page finished. "success" and "Failed" are matched case-sensitively, and
                // any other value, including empty, counts as cancelled.
                if (url.contentEquals("https://api.payments.example/sandbox/public/api/v1/bkashpaymentsuccess")){
                    if (transactionType.contentEquals("success")){
                        Toast.makeText(PaymentActivity.this, "Payment successful.", Toast.LENGTH_LONG).show();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        transactionType = "";
                        setResult(RESULT_OK);
                        finish();
                    }else if (transactionType.contentEquals("Failed")){
                        transactionType = "";
                        Toast.makeText(PaymentActivity.this, "Payment failed. Try again.", Toast.LENGTH_LONG).show();
                    }else{
                        transactionType = "";
                        Toast.makeText(PaymentActivity.this, "Payment cancelled.", Toast.LENGTH_LONG).show();
                    }
                }

                // The parameter is read after the callback check, so a value arriving on this page
                // only matters the next time the callback page finishes. A page without tran_type
                // leaves the stored value unchanged.
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter( "tran_type" ) != null) {
                    String tran_type = uri.getQueryParameter( "tran_type" );

                    transactionType = tran_type;
                }
                System.out.println("Url succkess" + url);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // On any load error the page is replaced with the error.html file from the app's
                // assets.
                browser.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                System.out.println("Start Url " + url);
            }
        });

    }


    private void hideStatusBar(){

        // requestWindowFeature must run before setContentView, which is why onCreate calls this
        // method first. Below API 16 the window is made fullscreen instead.
        if (Build.VERSION.SDK_INT < 16) { //ye olde method
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // Jellybean and up
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        }
    }

    /**
     * The DashBoardView callbacks are required by the interface, but this screen ignores
     * device-data and logout results.
     */
    @Override
    public void onFailureDeviceData(Context context, int requestCode, String reason, JSONObject jsonObject) {

    }

    @Override
    public void onSuccessFullDeviceData(Context context, JSONArray jsonArray) {

    }

    @Override
    public void onSuccessOrFailureLogout(Context context, boolean isSuccessOrFailure, String message) {

    }
}
