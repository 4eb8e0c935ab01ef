/*
 * A view whose WebView, with JavaScript on, loads the stored url and watches each navigation. Any
 * path ending in /wap/result is stopped, and its Status and Message go to the listener. loadUrl
 * only stores the address, so it and setOnPayResultListener must come before the view is created.
 */
package com.baidu.platformsdk.pay.channel.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.result.OnPayResultListener;

/**
 * Opens a channel's pay page. When the page goes to the result address, .../wap/result?Status=N&
 * Message=M, the result is reported instead of loaded; no Status counts as submitted (1000).
 */
public class WapPayView extends ViewController {

    private static final String RESULT_PATH = "/wap/result";

    private String url;
    private OnPayResultListener listener;

    public WapPayView(ViewControllerManager manager) {
        super(manager);
    }

    public void loadUrl(String url) {
        this.url = url;
    }

    public void setOnPayResultListener(OnPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateView(Activity owner) {
        WebView webView = new WebView(owner);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() == null || !uri.getPath().endsWith(RESULT_PATH)) {
                    // Returning false lets the WebView load every other address itself.
                    return false;
                }
                String status = uri.getQueryParameter("Status");
                // Status "0" gives 0; a missing, signed or non-digit value such as "-1" gives
                // 1000. Message is passed as read and may be null.
                listener.onResult(status != null && status.matches("\\d+") ? Integer.parseInt(status) : 1000,
                        uri.getQueryParameter("Message"));
                // True keeps the WebView from loading the result address.
                return true;
            }
        });
        webView.loadUrl(url);
        return webView;
    }
}
