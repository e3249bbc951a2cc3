/*
 * Shows the URL from the replayUrl extra in a com.tencent.smtt WebView with JavaScript enabled,
 * under a header titled from the title extra, and keeps every link the user follows inside that
 * view.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 网页界面：直播回放、网课提供方课程和外部题库的网址（extra "replayUrl"），标题为extra "title"
 */
public class WebViewActivity extends MainframeActivity {
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setHeaderTitle(getIntent().getStringExtra("title"));
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // 链接在当前页面中打开，不调用系统浏览器
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps it in this WebView and stops it
                // from being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("replayUrl"));
    }
}
