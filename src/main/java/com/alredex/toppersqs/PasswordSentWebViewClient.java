/*
 * WebViewClient for RegisterActivity that keeps navigation inside the WebView and shows a centred
 * "Password Sent" toast each time a page finishes loading.
 */
package com.alredex.toppersqs;

import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PasswordSentWebViewClient extends WebViewClient {
    final RegisterActivity activity;


    PasswordSentWebViewClient(RegisterActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished fires for every completed load, including redirected pages, so the toast
        // can appear more than once per request.
        Toast toast = Toast.makeText(activity.getApplicationContext(),
                "Password Sent. Check Email.", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps redirects inside it instead of
        // handing them to another app.
        view.loadUrl(url);
        return true;
    }
}
