/*
 * Lists cached live recordings from the "cacheList" intent extra, and in normal mode opens a
 * tapped one in LiveCachedReplayActivity by file name. The header's right button toggles a
 * selection mode that shows checkboxes plus select-all and delete buttons. Selection lives in each
 * DownloadInfo's checked flag, and doSelected recounts it into mSelectCount and mSelectState,
 * which drive the button labels. Delete asks for confirmation, removes checked entries on a worker
 * thread, then swaps in the remaining list and leaves selection mode on the UI thread.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.live.manage.DownloadInfo;
import com.bokecc.live.util.DataSet;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.live.activity.LiveCachedReplayActivity;

/**
 * 已缓存
 */
public class LessonLiveCachedActivity extends MainframeActivity implements View.OnClickListener {

    /**
     * 非选择模式
     */
    public static final int SELECT_NORMAL = 0;

    /**
     * 全选
     */
    public static final int SELECT_ALL = 1;

    /**
     * 取消全选
     */
    public static final int SELECT_DESELECT = 2;
    private CommonDialog mAlertDialog;
    private CachedAdapter mAdapter;


    private ListView mLvCached;
    private List<DownloadInfo> mListCacheData;
    private LinearLayout mLayoutNoData;
    private LinearLayout mLayoutBtn;
    private Button mBtnSelectAll;
    private Button mBtnDelete;

    private ImageView mIvDelete;
    private TextView mTvCancel;
    private String title;
    /**
     * True while checkboxes and the bottom button bar are shown.
     */
    private boolean mIsSelectionMode;
    /**
     * Only SELECT_NORMAL and SELECT_ALL are assigned here; the value decides both what select-all
     * does next and its label.
     */
    private int mSelectState;
    /**
     * Number of checked entries, recomputed by doSelected; a delete tap is ignored while it is 0.
     */
    private int mSelectCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read first because initView puts it in the header.
        title = this.getIntent().getStringExtra("title");
        initView();
        // initView has to run first, since initData may call showNoDataState, which changes those
        // views.
        initData();
    }

    public void initView() {
        // The header buttons are inherited fields; the right one holds a delete icon shown in
        // normal mode and a cancel text shown in selection mode.
        mLayoutHeaderLeftButton.setOnClickListener(this);
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);
        mTvCancel = (TextView) view.findViewById(R.id.my_or_all_TextView);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setVisibility(View.GONE);


        setHeaderRightButtonLayout(view);
        mLayoutHeaderRightButton.setOnClickListener(this);

        setHeaderTitle(title);
        setContentView(R.layout.lesson_question_cached_activity);
        mLvCached = (ListView) findViewById(R.id.lv_cached);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        mBtnSelectAll = (Button) findViewById(R.id.all_selected_lesson_question_btn);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button) findViewById(R.id.confirm_cache_lesson_question_btn);
        mBtnDelete.setText(R.string.delete);
        mBtnDelete.setOnClickListener(this);
        mLayoutBtn = (LinearLayout) findViewById(R.id.layout_bottom_buttons);
        mLayoutBtn.setVisibility(View.GONE);
    }

    public void initData() {

        // A null or empty list shows the empty state and creates no adapter.
        mListCacheData = (List<DownloadInfo>) getIntent().getSerializableExtra("cacheList");
        if (mListCacheData == null || mListCacheData.isEmpty()) {
            showNoDataState();
            return;
        }
        if (mAdapter == null) {
            mAdapter = new CachedAdapter();
            mLvCached.setAdapter(mAdapter);
        }
    }

    private void showAlertDialog() {
        // The dialog and its listeners are built once and reused on later delete taps.
        if (mAlertDialog == null) {
            mAlertDialog = new CommonDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextView(R.string.cached_delete_tip);
            mAlertDialog.setContentTextView(R.string.cached_confirm_delete);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
            mAlertDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    LoadingProgressDialog.showLoadingProgressDialog(LessonLiveCachedActivity.this);
                    // Deletion runs on a worker thread on a copy of the list. The copy, dialog and
                    // view updates are posted back with runOnUiThread.
                    LessonLiveCachedActivity.this.appContext.executeThread(new Runnable() {
                        @Override
                        public void run() {
                            // deleteCache works on a copy, so the adapter keeps reading the old
                            // list until the UI-thread runnable below replaces it.
                            final List<DownloadInfo> remaining = deleteCache();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListCacheData = remaining;
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    // Leaving selection mode through switchSelectMode clears the
                                    // checks on the remaining entries and resets the count and
                                    // labels.
                                    mIsSelectionMode = false;
                                    mSelectState = SELECT_NORMAL;
                                    switchSelectMode();
                                    if (mListCacheData == null || mListCacheData.isEmpty()) {
                                        showNoDataState();
                                        mSelectCount=0;
                                    }
                                    // Recomputes the count and the delete label from the remaining
                                    // list.
                                    doSelected();
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });

                }
            });
        }
        mAlertDialog.show();
    }

    /**
     * Deletes the checked entries and returns a copy of the list without them; the shown list is
     * left as it is.
     */
    private List<DownloadInfo> deleteCache() {
        // 删除已选中的
        List<DownloadInfo> remaining = new ArrayList<DownloadInfo>(mListCacheData);
        DownloadInfo Info;
        int j = 0;
        int count = remaining.size();
        // i only counts iterations, so each original entry is visited once. j advances only past
        // kept entries because remove shifts the rest left. For example, [A checked, B, C checked]
        // removes A with j still 0, keeps B so j becomes 1, then removes C, leaving [B].
        for (int i = 0; i < count; i++) {
            Info = remaining.get(j);
            if (Info.isChecked()) {
                remaining.remove(j);
                // The cache record is removed by file name as each checked entry is dropped.
                DataSet.removeDownloadInfo(Info.getFileName());
            } else {
                j++;
            }
        }
        return remaining;
    }

    /**
     * 选中操作
     */
    private void doSelected() {
        mSelectCount = 0;
        int num = 0;
        int count = mListCacheData.size();
        for (int i = 0; i < count; i++) {
            if (mListCacheData.get(i).isChecked()) {
                ++mSelectCount;
            }
            ++num;
        }

        // If every entry becomes checked while in NORMAL, the state goes to ALL and the button
        // offers deselect. If none is checked while in ALL, it goes back to NORMAL. A partial
        // selection leaves the state unchanged; for example, checking 3 of 3 rows one by one flips
        // it to ALL.
        if (num == mSelectCount && mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectCount == 0 && mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectCount > 0) {
                    // The delete label gets the count appended in parentheses, such as "(2)" when
                    // two entries are checked.
                    mBtnDelete.setText(getResources().getString(R.string.delete) + "(" + mSelectCount + ")");
                } else {
                    mBtnDelete.setText(getResources().getString(R.string.delete));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mLayoutHeaderLeftButton.getId() == v.getId()) {
            finish();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // Each tap flips the mode; leaving the mode unchecks all entries through
            // switchSelectMode.
            mIsSelectionMode = !mIsSelectionMode;
            switchSelectMode();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == mBtnSelectAll.getId()) {
            switchSelectState();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == mBtnDelete.getId() && mSelectCount > 0) {
            showAlertDialog();
        }
    }

    /**
     * Resets the count and delete label on both paths; checks are cleared only when leaving
     * selection mode.
     */
    private void switchSelectMode() {
        mSelectCount = 0;
        mBtnDelete.setText(getResources().getString(R.string.delete));
        if (!mIsSelectionMode) {
            mLayoutBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
            for (int i = 0; i < mListCacheData.size(); i++) {
                mListCacheData.get(i).setChecked(false);
            }
        } else {
            mLayoutBtn.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换选择状态
     */
    private void switchSelectState() {
        int count = mListCacheData.size();
        // Toggles between ALL and NORMAL and sets every entry's flag to match; doSelected then
        // recounts and relabels the delete button.
        if (mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
            for (int i = 0; i < count; i++) {
                mListCacheData.get(i).setChecked(false);
            }
        } else if (mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
            for (int i = 0; i < count; i++) {
                mListCacheData.get(i).setChecked(true);
            }

        }

        doSelected();
    }

    /**
     * 无数据时，隐藏底部按钮并显示空状态
     */
    private void showNoDataState() {
        // Hiding the right header button keeps selection mode from being entered when there is
        // nothing listed.
        mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        mIvDelete.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);
        mLayoutBtn.setVisibility(View.GONE);
        mBtnSelectAll.setText(R.string.all_selected);
        mLayoutNoData.setVisibility(View.VISIBLE);
        mLvCached.setVisibility(View.GONE);
    }

    private class CachedAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mListCacheData.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return mListCacheData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            DownloadInfo entity = mListCacheData.get(position);
            // A recycled view with no holder tag is treated like a new one and inflated from
            // scratch.
            if (convertView == null || (ViewHolder) convertView.getTag() == null) {
                convertView = View.inflate(LessonLiveCachedActivity.this, R.layout.lesson_question_cached_layout_list_item, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemLayout.setOnClickListener(this);
            // The position is refreshed on each bind, so a recycled row's click resolves to the
            // entry it currently shows.
            holder.position = position;
            if (mIsSelectionMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }
            // 复用的视图上仍挂着上一项的监听，先移除再设置选中状态
            holder.chkSelect.setOnCheckedChangeListener(null);
            // setChecked runs while no listener is attached, so binding does not write back into
            // any entry.
            holder.chkSelect.setChecked(entity.isChecked());
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener writes the new state into this row's entry, then recounts and
                    // redraws.
                    entity.setChecked(isChecked);
                    doSelected();
                    notifyDataSetChanged();
                }
            });
            holder.tvName.setText(entity.getRoomName());
            return convertView;
        }

        @Override
        public void onClick(View v) {
            ViewHolder selectedView = (ViewHolder) v.getTag();
            int position = selectedView.position;
            DownloadInfo entity = mListCacheData.get(position);
            // In selection mode a row tap toggles that entry's check; otherwise it opens the
            // replay screen with the entry's file name.
            if (mIsSelectionMode) {
                entity.setChecked(!entity.isChecked());
                doSelected();
                mAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(LessonLiveCachedActivity.this, LiveCachedReplayActivity.class);
                intent.putExtra("fileName", entity.getFileName());
                startActivity(intent);
            }
        }

    }

    /**
     * Holds the row views plus the position last bound, which the adapter's click handler reads
     * back from the view tag.
     */
    static class ViewHolder {
        RelativeLayout itemLayout;
        CheckBox chkSelect;
        TextView tvName;
        int position;
    }
}
