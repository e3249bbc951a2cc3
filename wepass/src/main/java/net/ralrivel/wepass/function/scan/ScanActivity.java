/*
 * Hosts a QR and barcode capture fragment with a custom layout and routes the decoded text. A
 * successful decode is parsed as URL query parameters. If they carry a subjectId, the lesson
 * chapter screen opens for that subject and chapter. Otherwise a message is left in the cache
 * manager and the activity closes. A failed decode shows a centred long toast with an error icon
 * and leaves the activity open, and the header back button simply finishes.
 */
package net.ralrivel.wepass.function.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.utils.UrlParamsUtil;

public class ScanActivity extends MainframeActivity {
    /**
     * 二维码fragment
     */
    private CaptureFragment captureFragment = null;
    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // params may be null; that case is handled below together with a missing or empty
            // subjectId.
            Map<String, String> params = UrlParamsUtil.URLRequest(result);

            if (params == null || StringUtil.isEmpty(params.get("subjectId"))) {
                // The message is stored in CacheDataManager rather than shown here, because this
                // activity finishes straight after.
                CacheDataManager.getInstance().setTempCallbackMsg(getResources().getString(R.string.scan_yourself_qr));
                finish();
            } else {
                // Only the id is set on the entity passed to LessonChapterActivity, and chapterId
                // is null when the scanned text lacks that parameter.
                RecommendNetworkList recommendNetworkList = new RecommendNetworkList();
                recommendNetworkList.setId(params.get("subjectId"));
                Intent intent = new Intent(ScanActivity.this, LessonChapterActivity.class);
                intent.putExtra("recommendNetworkList", recommendNetworkList);
                intent.putExtra("chapterId", params.get("chapterId"));
                // fromScan lets the chapter screen tell that it was opened from a scan.
                intent.putExtra("fromScan", true);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            final Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_invalid_msg), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // The cast requires the toast's default view to be a LinearLayout, and inserting at
            // index 0 places the icon before the message text.
            LinearLayout toastView = (LinearLayout) toast.getView();
            ImageView errorTipImage = new ImageView(getApplicationContext());
            errorTipImage.setImageResource(R.mipmap.error_tip);
            toastView.addView(errorTipImage, 0);
            toast.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getResources().getString(R.string.scan_1d_2d));
        setContentView(R.layout.activity_scan);
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_capture);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // fl_my_container exists only after the setContentView call above, so this replace must
        // come after it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
