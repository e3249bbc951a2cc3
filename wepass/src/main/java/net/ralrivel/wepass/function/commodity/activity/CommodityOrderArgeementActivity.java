/*
 * Shows an order agreement as a web page. onCreate reads the protocolId and versionNum extras from
 * the launching Intent, finds the WebView, then starts loadOrderArgeement. The reply arrives on a
 * Handler: a system error ends handling there, -1 shows the no-network layout, and 0 renders the
 * response body. The header's left button is wired to onClick, which finishes the activity.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 商品订单协议
 */
public class CommodityOrderArgeementActivity extends MainframeActivity {

    private WebView webview;
    private String  protocolId;
    private String  versionNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.order_agreement);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setContentView(R.layout.activity_commodity_order_argeement);
        Intent intent = getIntent();
        protocolId = intent.getStringExtra("protocolId");
        versionNum = intent.getStringExtra("versionNum");
        webview = (WebView) findViewById(R.id.webView);

        // The WebView has to be looked up before this call, because the success branch of the
        // handler writes into it.
        loadOrderArgeement();
    }


    /**
     * Posts protocolId and versionNum and renders the returned HTML in the WebView.
     */
    private void loadOrderArgeement() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> maps = RequestParamsUtil.getParamsMapper();
        maps.put("protocolId", protocolId);
        maps.put("versionNum", versionNum);
        // The Handler is built on the main thread in onCreate, so handleMessage runs there and may
        // touch views; String.class matches the cast of msg.obj below.
        WepassHttpUtil.sendAsyncPostRequestData("education.order.findAgreement", maps, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is cancelled before any branch so that it also closes on errors.
                LoadingProgressDialog.cancelLoadingDialog();
                // When the base activity's check returns true, handling stops here, so neither
                // branch below runs.
                if(isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                // arg2 == -1 is treated as no network. Tapping the shown layout reruns the whole
                // request.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadOrderArgeement();
                        }
                    });
                } else if (msg.arg2 == 0) {
                    // Any arg2 other than -1 or 0 leaves the WebView unchanged.
                    String html = (String)msg.obj;
                    // With a null base URL, the HTML string is rendered as utf-8 text/html.
                    webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
            }
        }, 0, String.class);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the header's left button is handled; onCreate set this activity as its
            // listener.
            case R.id.btn_header_left_default_button:
                finish();
                break;
        }
    }
}
