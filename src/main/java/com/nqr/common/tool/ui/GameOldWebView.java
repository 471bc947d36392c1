/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript on. A text close
 * button sits above the page in a vertical layout.
 */
package com.nqr.common.tool.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.game.PayClickListener;

/**
 * The in-app web page: shows the page of the "url" extra (the user agreement, the privacy
 * policy) under a close button.
 */
public class GameOldWebView extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView closeView = new TextView(this);
        closeView.setText("关闭");
        closeView.setPadding(32, 24, 32, 24);
        // The close tap goes to a PayClickListener built with this activity and the number 3.
        closeView.setOnClickListener(new PayClickListener(this, 3));
        root.addView(closeView);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 makes the WebView fill all the space left under the close button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // The URL is read from the launching intent each time the activity is created.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
