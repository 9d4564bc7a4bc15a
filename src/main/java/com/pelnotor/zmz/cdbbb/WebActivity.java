package com.pelnotor.zmz.cdbbb;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.NetConstant;

/**
 * Shows the page in the "webUrl" extra. As the chat tab of FoundationActivity it gets no url and
 * shows the community page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String webUrl = getIntent().getStringExtra("webUrl");
        if (webUrl == null) {
            webUrl = NetConstant.communityURL;
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webUrl);
    }
}
