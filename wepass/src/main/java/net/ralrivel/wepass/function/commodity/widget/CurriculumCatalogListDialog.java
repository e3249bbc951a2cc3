/*
 * Shows a full-screen popup for one catalog entry, listing either its live sessions or its
 * resources depending on the type passed to showWindow. init must run once first to size the
 * window, inflate it and make the top area dismiss it. showWindow stores the type, sets the header
 * icon and label, and sends a request: live id with code 589842, or commodity and subject ids with
 * code 589843. handleMessage routes both codes to listViewRender, which loads the result into one
 * reusable adapter. That adapter's click handler reads the stored type at click time, either
 * opening the live lesson screen or the resource page.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CurriculumCatalogListDialogAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CurriculumCatalogListDialog extends PopupWindow implements View.OnClickListener, IActivityHandleMessage {

    private String TAG = CurriculumCatalogListDialog.class.getSimpleName();

    CommodityDeatilInfoActivity mContext;

    //整个弹出来窗体的根view
    private LinearLayout mRootLayout;

    //弹出来列表的view
    private ListView mPopItemListView;

    private int mWidth;
    private int mHeight;

    private CurriculumCatalogListDialogAdapter mAdapter;

    private String commodityId;

    private ImageView mDialogIcon;
    private TextView mDialogTitle;

    /**
     * The type starts as Resource and is overwritten on every showWindow.
     */
    private int mType = CommFunctionEnum.Resource.getValue();

    public CurriculumCatalogListDialog(CommodityDeatilInfoActivity context, String commodityId) {
        this.mContext = context;
        this.commodityId = commodityId;
    }

    /**
     * 初始化弹出来的菜单或者下拉显示的列表信息
     */
    public void init() {
        /**
         * 获得当前界面可见高度
         */
        Rect outRect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        setWidth(mWidth);
        setHeight(mHeight);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootLayout = (LinearLayout) inflater.inflate(R.layout.curriculum_catalog_function_list_window, null);
        setContentView(mRootLayout);

        mPopItemListView = (ListView) mRootLayout.findViewById(R.id.item_list_view);

        View popTopArea = mRootLayout.findViewById(R.id.pop_catalog_top_area);
        popTopArea.setOnClickListener(this);

        mDialogIcon = (ImageView) mRootLayout.findViewById(R.id.curriculum_dialog_title);
        mDialogTitle = (TextView) mRootLayout.findViewById(R.id.curriculum_dialog_title_icon);

        mRootLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * For a type other than Live or Resource no request is sent, so the window opens with an empty
     * list and the old header.
     */
    public void showWindow(View anchor, CommodityCatalogEntity commodityCatalogEntity, int type) {
        mType = type;
        // The rows of an earlier show are cleared, so none of them is opened as the new type.
        mPopItemListView.setAdapter(null);
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        if (type == CommFunctionEnum.Live.getValue()) {
            mDialogIcon.setImageResource(CommFunctionEnum.Live.getIcon());
            mDialogTitle.setText(CommFunctionEnum.Live.getLabel());
            paramsMapper.put("liveId", commodityCatalogEntity.getLiveId());
            LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            // Request code 589842 ties this live reply to handleMessage.
            WepassHttpUtil.sendAsyncPostRequest("education.live.findLivePop",
                    paramsMapper, mContext.getActivityHandler(this), 589842, new TypeToken<List<CommodityResourceEntity>>() {
                    });

        } else if (type == CommFunctionEnum.Resource.getValue()) {
            mDialogIcon.setImageResource(CommFunctionEnum.Resource.getIcon());
            mDialogTitle.setText(CommFunctionEnum.Resource.getLabel());
            paramsMapper.put("commodityId", commodityCatalogEntity.getCommodityId());
            paramsMapper.put("subjectId", commodityCatalogEntity.getSubjectId());
            LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            // Request code 589843 ties this resource reply to handleMessage.
            WepassHttpUtil.sendAsyncPostRequest("education.commodity.findCommodityResource",
                    paramsMapper, mContext.getActivityHandler(this), 589843, new TypeToken<List<CommodityResourceEntity>>() {
                    });
        }

        setOutsideTouchable(true);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        // The window is placed at x 0 and at the anchor's Y offset within its parent.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (int) anchor.getY());
        //点击外部消失
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Only the two request codes sent by showWindow are handled; both take the same rendering
        // path.
        if (589842 == msg.arg1
                || 589843 == msg.arg1) {
            listViewRender(msg);
        }
    }

    private void listViewRender(Message msg) {
        LoadingProgressDialog.cancelLoadingDialog();
        // The host's system-error check runs first and may show its own dialog; other non-zero
        // codes are dropped silently on the next check.
        if (mContext.isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        if (msg.arg2 != 0) {
            return;
        }

        if (msg.obj == null) {
            return;
        }

        List<CommodityResourceEntity> liveEntityList = (List<CommodityResourceEntity>) msg.obj;
        // An empty result leaves the list empty and the adapter data unchanged.
        if (liveEntityList == null || liveEntityList.size() <= 0) {
            return;
        }
        // The adapter and its click listener are created once. The listener reads mType when an
        // item is tapped, so it follows the type of the latest show.
        if (mAdapter == null) {
            mAdapter = new CurriculumCatalogListDialogAdapter(mContext);
            mAdapter.setBaseEntityClickListener( baseEntity ->{
                if (mType == CommFunctionEnum.Live.getValue()) {
                    // The live detail screen receives a LiveEntity with only the live id set, the
                    // source tag "commMall", this commodity id, and the actionFlow extra copied
                    // from the host's own intent.
                    Intent intent = new Intent(mContext, LiveLessonDetailActivity.class);
                    LiveEntity entity = new LiveEntity();
                    entity.setLiveId(baseEntity.getId());
                    intent.putExtra("redirectSource", "commMall");
                    intent.putExtra("liveEntity", entity);
                    intent.putExtra("commodityId", commodityId);
                    intent.putExtra("actionFlow", mContext.getIntent().getStringExtra("actionFlow"));
                    mContext.startActivity(intent);
                } else if (mType == CommFunctionEnum.Resource.getValue()) {
                    mContext.gotoResourceWeb(baseEntity.getResourceUrl());
                }
            });
        }
        // The adapter is attached again after initData because showWindow detached it to clear the
        // previous rows.
        mAdapter.initData(liveEntityList, mType);
        mPopItemListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pop_catalog_top_area: {
                // A tap on the top area dismisses the popup.
                this.dismiss();
                break;
            }
        }
    }

}
