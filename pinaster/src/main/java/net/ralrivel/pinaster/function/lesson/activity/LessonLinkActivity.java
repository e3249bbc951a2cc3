/*
 * Shows a course introduction page by loading the actionPath intent extra into a WebView, under a
 * header titled by setHeaderTitle.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;

public class LessonLinkActivity extends MainframeActivity {

    private WebView web;

    private String actionPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionPath = getIntent().getStringExtra("actionPath");
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle("课程介绍");
        setContentView(R.layout.activity_occupation_advanced);
        web = (WebView) findViewById(R.id.webview);
        web.loadUrl(actionPath);
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the header button's listener, and clicks from any other view are
        // ignored.
        if (mBtnHeaderLeftDefaultButton.getId() == v.getId()) {
            finish();
        }
    }
}
