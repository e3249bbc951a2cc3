/*
 * Shows an H5 audio page in a web view, built from the audioId intent extra and the current user's
 * id. onCreate sets up the header first and builds url before initWebView loads it, so that order
 * must hold. The page is told to pause when the activity pauses, is reloaded before the user
 * leaves through back or either header button, and is destroyed with the activity. A review button
 * is added to the header unless the itemClick extra equals 1.
 */
package net.ralrivel.wepass.function.news;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ReviewActivity;
import net.ralrivel.wepass.manager.UserManager;

public class DailyPleasureActivity extends MainframeActivity {
    private WebView webview;
    private String  url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_pleasure);
        initView();
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
       // A missing extra is concatenated as the text null: with no audioId the query becomes
       // audioId=null&userId=...
       String audioIdStr=  getIntent().getStringExtra("audioId");
        String useridStr=UserManager.getInstance().getCurrentUserId();
         url = Urls.H5_ROOT+"happy/index.html?audioId="+audioIdStr+"&userId="+useridStr;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);  
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
        
        initWebView();
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Runs player.pause() inside the loaded page so audio stops when the activity leaves the
		// foreground, which depends on the page defining a global player object.
		webview.loadUrl("javascript:player.pause()");
	}


	private  void initWebView(){
        webview=(WebView) this.findViewById(R.id.webview);
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);

        //加了这段代码，当点到html中得连接时
        //不会调用系统的浏览器，而会显示到当前webview里面
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
    }
    private void initView() {
        setHeaderTitle(R.string.voice);
         // The default is 0, so only callers that pass itemClick=1 get a header without the review
         // button.
         int itemClick=getIntent().getIntExtra("itemClick",0);
        if(itemClick!=1){
            View headerRightLayout = View.inflate(this, R.layout.common_header_right_button_layout,null);
            TextView titleTextView = (TextView) headerRightLayout.findViewById(R.id.my_or_all_TextView);
            titleTextView.setText(R.string.review);
            setHeaderRightButtonLayout(headerRightLayout);
            // This click listener is set only here, so the right-button branch of onClick is
            // reached only when the review button was added.
            mLayoutHeaderRightButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            // The page is reloaded before the activity closes, the same step onBackPressed takes.
            webview.reload();
            finish();
        } else if(v.getId() == mLayoutHeaderRightButton.getId()){
                webview.reload();
            Intent intent = new Intent(this, ReviewActivity.class);
                startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        webview.reload();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the base class tears down the activity.
        webview.destroy();
        super.onDestroy();
    }
}
