/*
 * Bottom popup that lists one button for each share platform the share library defines. Tapping
 * one closes the popup and shares the current ShareModel's title, text, link and optional image to
 * that platform. The popup also acts as the share callback and shows a success or failure toast.
 * setShareModel must be called before a platform is tapped, and show places the popup at the
 * bottom of the activity's window.
 */
package net.ralrivel.wepass.function.live.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.ralrivel.wepass.R;

/**
 * 分享弹窗：列出分享平台，点击后通过友盟分享ShareModel的内容
 */
public class ShareCustomPopupWindow extends PopupWindow implements UMShareListener {

    /**
     * 分享内容
     */
    public static class ShareModel {
        public String appName;
        public String title;
        public String content;
        public String targetUrl;
        public String shareImageUrl;
    }

    private Activity activity;
    private ShareModel shareModel;

    public ShareCustomPopupWindow(Activity activity) {
        // The popup fills the width, wraps its content's height, and is focusable through the last
        // argument, so it takes input while open.
        super(View.inflate(activity, R.layout.share_custom_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        LinearLayout platformLayout = (LinearLayout) getContentView().findViewById(R.id.share_platform_layout);
        // Every SHARE_MEDIA constant gets a button labelled with its raw enum name, so the list
        // follows whatever the library's enum contains.
        for (final SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            TextView platformView = (TextView) View.inflate(activity, R.layout.live_lesson_detail_flow_item, null);
            platformView.setText(platform.name());
            platformView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes first, so it is not left open under the share screen.
                    dismiss();
                    // shareModel is read without a null check, so a tap before setShareModel
                    // throws.
                    ShareAction action = new ShareAction(ShareCustomPopupWindow.this.activity).setPlatform(platform)
                            .withTitle(shareModel.title).withText(shareModel.content)
                            .withTargetUrl(shareModel.targetUrl).setCallback(ShareCustomPopupWindow.this);
                    // An image is attached only when a URL is given; with a null shareImageUrl,
                    // only text and link are shared.
                    if (shareModel.shareImageUrl != null) {
                        action.withMedia(new UMImage(ShareCustomPopupWindow.this.activity, shareModel.shareImageUrl));
                    }
                    action.share();
                }
            });
            platformLayout.addView(platformView);
        }
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }
}
