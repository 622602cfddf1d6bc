/*
 * Full-screen WebView screen that loads whatever address the caller put in the "url" intent extra,
 * with JavaScript enabled, and closes when the home icon is tapped. A progress bar stays visible
 * until a page load finishes. If the main document fails to load, a bundled error page from the
 * app's assets is shown in its place. onCreate hides the status bar before setContentView, then
 * loadPaymentProcess finds the views, configures the browser and starts the load.
 */
package com.oblatix.carcopolo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblatix.carcopolo.R;

public class AboutBrowsingActivity extends AppCompatActivity {


    Toolbar mToolbar;
    WebView browser;
    ProgressBar progressBar;
    LinearLayout home_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar();
        setContentView(R.layout.activity_about_browsing);
        home_icon = (LinearLayout) findViewById(R.id.home_icon);
        home_icon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        loadPaymentProcess();
    }

    /**
     * Loads the address from the "url" extra. The WebViewClient is attached just after loadUrl and
     * still catches this load, because its callbacks arrive later on the main thread.
     */
    private void loadPaymentProcess() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        browser = (WebView) findViewById(R.id.webView);

        browser.setWebChromeClient(new WebChromeClient());
        browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl(getIntent().getStringExtra("url"));

        browser.setWebViewClient(new WebViewClient() {
            // Fires for every finished page, including the asset error page. Nothing here shows
            // the bar again, so after the first load it stays hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                //hiding progress bar
                progressBar.setVisibility(View.GONE);
            }
            // This overload reports errors for any resource the page loads; only a failed main
            // document replaces the page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) browser.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    private void hideStatusBar() {

        if (Build.VERSION.SDK_INT < 16) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
