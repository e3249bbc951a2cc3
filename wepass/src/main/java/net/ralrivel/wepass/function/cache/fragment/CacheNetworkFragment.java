/*
 * Shows a grid of stored subject groups and, above it, one row for entries that CacheManager still
 * counts as caching, and lets the user select and delete them. onCreateView builds the layout
 * once; each onResume reloads the groups from CacheDao, creates or refreshes CachedAdapter,
 * registers CacheReciver once and redraws through refreshView. Broadcasts update the progress row
 * or add a completed entry to its group. Selection lives in mIsSelectionMode, mSelectState,
 * mSelectCount and each group's checked flag. updateSelectMode, updateSelectState and doSelected
 * keep the buttons and counts in step, and delete removes checked groups after confirmation in a
 * dialog.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.CacheGroupEntity;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonQuestionCachedActivity;
import net.ralrivel.wepass.manager.CacheManager;

/**
 * Must be hosted by CacheMainActivity, because onCreateView and refreshView cast mActivity to it
 * to reach the header views and the pager index. It is the click listener for the caching row, the
 * select-all button and the delete button wired in initView.
 */
public class CacheNetworkFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 根布局
     */
    private View mRootView;
    /**
     * 进度布局
     */
    private LinearLayout mLayoutCaching;
    /**
     * 列表
     */
    private GridView mListView;
    /**
     * 底部按钮布局
     */
    private LinearLayout mLayoutBtn;
    /**
     * 没有缓存数据的布局
     */
    private LinearLayout mLayoutNoData;
    /**
     * 是否处于选择模式
     */
    public boolean mIsSelectionMode;
    /**
     * 正在下载数目的文本框
     */
    private TextView mTvCachingNum;
    /**
     * 数据库访问对象
     */
    private CacheDao mCacheDao;
    /**
     * 正在下载的对象
     */
    private CacheEntity mCachingEntity;
    /**
     * 正在下载的数量
     */
    private int mCachingNum;
    /**
     * 正在下载显示布局
     */
    private RelativeLayout mLayoutProgress;
    /**
     * 全选按钮
     */
    private Button mBtnSelectAll;
    /**
     * 删除按钮
     */
    private Button mBtnDelete;
    /**
     * 正在下载的名称
     */
    private TextView mTvCacheName;
    /**
     * 下载进度条
     */
    private ProgressBar pbCaching;
    /**
     * 下载状态
     */
    private TextView mTvCacheState;
    private RelativeLayout mLayoutCached;
    /**
     * 正在下载项的选择框
     */
    private CheckBox mChkCachingSelect;
    /**
     * 进度中显示下载进度的文本
     */
    private TextView mTvProgressSize;
    /**
     * 选中的下载项数量
     */
    private int mSelectCount;
    /**
     * 头部删除按钮
     */
    private ImageView mIvDelete;
    /**
     * 头部取消按钮
     */
    private TextView mTvCancel;
    /**
     * 数据适配器
     */
    private CachedAdapter mAdapter;
    /**
     * 全选状态
     */
    private int mSelectState;
    /**
     * 分组数据
     */
    private List<CacheGroupEntity> mGroupList = new ArrayList<CacheGroupEntity>();
    /**
     * 未全选
     */
    private static final int SELECT_NONE = 0;
    /**
     * 全选
     */
    private static final int SELECT_SELECTED = 1;
    /**
     * 广播接收者
     */
    private CacheReciver mCacheReciver;
    /**
     * 磁盘空间
     */
    private TextView mTvDiskSpac;
    /**
     * 下载进度大小文本
     */
    private TextView tvProgressSize;
    /**
     * 弹出对话框对象
     */
    private CommonDialog mAlertDialog;
    /**
     * 头部右侧按钮布局
     */
    private FrameLayout mLayoutHeaderRightButton;
    /**
     * 布局填充器
     */
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header views are fetched from the host on every call, before any early return, so
        // these fields are set even when the stored root view is handed back.
        mCacheDao = new CacheDao(mActivity);
        mLayoutHeaderRightButton = ((CacheMainActivity) mActivity).getActivityRightButton();
        mIvDelete = ((CacheMainActivity) mActivity).getmIvDelete();
        mTvCancel = ((CacheMainActivity) mActivity).getmTvCancel();

        // With no container, no view is built and initView does not run.
        if (container == null) {
            return null;
        }

        // Returning the existing root keeps the layout and its listeners from being rebuilt when
        // the view is requested again.
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_cache_network, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ACE", "FRAGMENT===");
        // initData must come before refreshView, so that mGroupList is current when refreshView
        // decides what is visible.
        initData();
        refreshView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // A fresh query replaces the list reference. If the DAO throws, the previous list
            // stays in place and only the stack trace is printed.
            mGroupList = mCacheDao.findAllCacheByCacheGroup(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter reads mGroupList directly on each call, so after the list is replaced a
        // notify is enough. The adapter is created and attached only on the first resume.
        if (mAdapter == null) {
            mAdapter = new CachedAdapter();
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The receiver is registered against the host activity only once and unregistered in
        // onDestroy, so repeated resumes do not add duplicate receivers. onReceive acts only on
        // the ts.finish and finish actions.
        if (mCacheReciver == null) {
            mCacheReciver = new CacheReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cache.action.caching");
            filter.addAction("cache.action.pending");
            filter.addAction("cache.action.ts.finish");
            filter.addAction("cache.action.finish");
            filter.addAction("cache.action.cache.fail");
            mActivity.registerReceiver(mCacheReciver, filter);
        }

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly. Every intent must carry an "id" string extra; otherwise it is ignored.
     */
    private class CacheReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            if (id == null){
                return;
            }
            // Applied only when the id matches the entry in the progress row. Missing extras
            // default to 0 and 0.0. refreshView then queries the DAO again and may replace
            // mCachingEntity with the stored row.
            if (intent.getAction().equals("cache.action.ts.finish")) {//分片下载完成
                if (mCachingEntity != null && id.equals(mCachingEntity.getId())) {
                    int downloadNum = intent.getIntExtra("downLoadFileNum", 0);
                    double downloadFinishSize = intent.getDoubleExtra("downLoadFileFinishSize", 0.0);
                    mCachingEntity.setDownloadFileNum(downloadNum);
                    mCachingEntity.setDownloadFileFinishSize(downloadFinishSize);
                    refreshView();
                }
            } else if (intent.getAction().equals("cache.action.finish")) {
                // The group counts are updated before the views and adapter are refreshed.
                // updateSelectMode resets mSelectCount to 0, so doSelected recounts the checks.
                addFinishData(id);
                refreshView();
                updateSelectMode();
                doSelected();
                // mAdapter is non-null here, because initData creates it before it registers this
                // receiver.
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Runs once per root view, from onCreateView, and binds the views that every later method
        // relies on.
        mListView = (GridView) mRootView.findViewById(R.id.gv_group);
        mLayoutNoData = (LinearLayout) mRootView.findViewById(R.id.layout_no_data);
        mBtnSelectAll = (Button) mRootView.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        mLayoutProgress = (RelativeLayout) mRootView.findViewById(R.id.layout_progress);
        mTvCachingNum = (TextView) mRootView.findViewById(R.id.tv_caching_num);
        mTvCacheName = (TextView) mRootView.findViewById(R.id.tv_cache_name);
        pbCaching = (ProgressBar) mRootView.findViewById(R.id.pb_caching);
        mTvCacheState = (TextView) mRootView.findViewById(R.id.tv_cache_state);
        mTvProgressSize = (TextView) mRootView.findViewById(R.id.tv_progress_size);
        tvProgressSize = (TextView) mRootView.findViewById(R.id.tv_progress_size);
        mChkCachingSelect = (CheckBox) mRootView.findViewById(R.id.chk_caching_select);
        // The checkbox can be toggled by hand, by a row click in selection mode, or by
        // updateSelectState and updateSelectMode. Each change recomputes the selected count.
        mChkCachingSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doSelected();
            }
        });
        mLayoutCaching = (LinearLayout) mRootView.findViewById(R.id.layout_caching);
        // The whole caching row is clickable, and onClick chooses between toggling its checkbox
        // and opening CachingActivity.
        mLayoutCaching.setOnClickListener(this);
        mLayoutBtn = (LinearLayout) mRootView.findViewById(R.id.layout_bottom_buttons);
        // The disk-space text sits inside the no-data layout, so it is looked up there rather than
        // in the root.
        mTvDiskSpac = (TextView) mLayoutNoData.findViewById(R.id.tv_disk_space);

        setDiskSpace();
    }

    /**
     * 显示磁盘空间
     */
    private void setDiskSpace() {
        String sdCard;
        String disk;
        // The display reads element 0 as the total and element 1 as the available size, both in
        // megabytes. Values above 1024 are divided by 1024 and shown with a G suffix: 2048.0
        // becomes "2.00G", while 512.5 stays "512.50MB".
        double[] sdCardSize = AndroidUtils.getSDCardSize();
        if (sdCardSize[0] > 1024) {
            sdCard = String.format("%.2f", sdCardSize[0] / 1024) + "G";
        } else {
            sdCard = String.format("%.2f", sdCardSize[0]) + "MB";
        }
        if (sdCardSize[1] > 1024) {
            disk = String.format("%.2f", sdCardSize[1] / 1024) + "G";
        } else {
            disk = String.format("%.2f", sdCardSize[1]) + "MB";
        }

        sdCard = sdCard.toString();
        disk = disk.toString();

        // Html.fromHtml renders the available size in red, followed by the total in the default
        // color.
        mTvDiskSpac.setText(Html.fromHtml("可用" + "<font color=\"#DB3030\">" + disk + " </font>"
                + " / 总空间" + sdCard));
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Redraws the caching row and the grid or no-data areas from three inputs: the count from
        // CacheManager, the first DAO entry whose state is not 4, and mGroupList. It is called
        // from onResume, from the receiver and after delete.
        mCachingNum = CacheManager.getInstance().getCachingNum();
        try {
            StringBuilder where = new StringBuilder();
            where.append("state").append(" != ? ");
            // The placeholder is bound to 4, so every entry whose state column differs from 4 is
            // returned. Only the first key yielded by the map's iterator becomes mCachingEntity,
            // and an empty result clears it. If the query throws, the previous entity is kept.
            Map<String, CacheEntity> cacheList = mCacheDao.findCache(where.toString(), new String[]{String.valueOf(4)});
            if (cacheList.size() > 0) {
                Iterator<String> iterator = cacheList.keySet().iterator();
                String key = null;
                if (iterator.hasNext()) {
                    key = iterator.next();
                    mCachingEntity = cacheList.get(key);
                }
            } else {
                mCachingEntity = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts above 99 are capped: 150 shows as "99+", and 99 shows as "99".
        mTvCachingNum.setText(mCachingNum > 99 ? String.valueOf(99) + "+" : String.valueOf(mCachingNum));
        // The progress row needs both a non-4 entry and a positive count. Failing that, the
        // progress block hides, and when there are also no groups, the caching row and the grid
        // hide as well.
        if (mCachingEntity == null || mCachingNum <= 0) {
            if (mGroupList == null || mGroupList.isEmpty()) {
                // The header button is hidden only while the host pager is on page 0.
                if (((CacheMainActivity) mActivity).getPagerCurrentNum() == 0) {
                    mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
                }
                mLayoutCaching.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else {
                mLayoutProgress.setVisibility(View.GONE);
            }
        } else {
            mLayoutCaching.setVisibility(View.VISIBLE);
            // In selection mode the progress block stays hidden, as updateSelectMode left it.
            if (!mIsSelectionMode) {
                mLayoutProgress.setVisibility(View.VISIBLE);
                mTvCacheName.setText(mCachingEntity.getName());
                if (mCachingEntity != null) {
                    // The bar's maximum is the video count and its progress is the downloaded file
                    // count, so 3 of 10 fills 30 percent.
                    pbCaching.setMax(mCachingEntity.getVideoCount());
                    pbCaching.setProgress(mCachingEntity.getDownloadFileNum());
                    // States 0 to 3 select the pause, caching, wait and fail texts. Any other
                    // state leaves the previous text in place.
                    if (mCachingEntity.getState() == 1) {
                        mTvCacheState.setText(R.string.title_caching);
                    } else if (mCachingEntity.getState() == 0) {
                        mTvCacheState.setText(R.string.pause);
                    } else if (mCachingEntity.getState() == 3) {
                        mTvCacheState.setText(R.string.cache_fail);
                    } else if (mCachingEntity.getState() == 2) {
                        mTvCacheState.setText(R.string.cache_wait);
                    }
                    // Both sizes are multiplied by 1024 before getTextBSize formats them; the
                    // total uses a long multiply.
                    String downloadFinish = CacheManager.getTextBSize(mCachingEntity.getDownloadFileFinishSize() * 1024);
                    String downloadSize = CacheManager.getTextBSize(mCachingEntity.getFileSize() * 1024L);
                    mTvProgressSize.setText(Html.fromHtml("<font color=\"#DB3030\">" + downloadFinish + "</font>" + "/" + downloadSize));
                }
            }
        }

        // With no groups the grid hides. The no-data layout with the disk-space text appears only
        // when nothing is caching either.
        if (mGroupList == null || mGroupList.isEmpty()) {
            if (mCachingNum > 0) {
                mListView.setVisibility(View.GONE);
                mLayoutNoData.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mLayoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLayoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 添加下载完成的数据
     *
     * @param id 下载完成的缓存id
     */
    private void addFinishData(String id) {
        try {
            // The header button is shown first, because at least one group will exist once this
            // method succeeds.
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            CacheEntity cache = mCacheDao.findCacheById(id);
            // Increments the group whose id equals the entry's subject id and returns. If none
            // matches, a new group with count 1 is appended, taking its name and image from the
            // entry; two finishes for a new subject therefore give one group with count 2. If the
            // lookup returns null, the resulting exception is caught and the list is left as it
            // was.
            for (int i = 0; i < mGroupList.size(); i++) {
                CacheGroupEntity group = mGroupList.get(i);
                if (group.getId().equals(cache.getSubjectId())) {
                    group.setVideoCount(group.getVideoCount() + 1);
                    return;
                }
            }
            CacheGroupEntity group = new CacheGroupEntity();
            group.setId(cache.getSubjectId());
            group.setName(cache.getSubjectName());
            group.setImgUrl(cache.getImgUrl());
            group.setVideoCount(1);
            mGroupList.add(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering, for example when the receiver was never
            // registered, is ignored.
            mActivity.unregisterReceiver(mCacheReciver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // In selection mode, a click flips the caching checkbox, whose listener then recounts.
        // Otherwise, when something is caching, the click opens CachingActivity with index 0.
        if (v.getId() == mLayoutCaching.getId()) {
            if (mIsSelectionMode) {
                mChkCachingSelect.setChecked(!mChkCachingSelect.isChecked());
            } else if (mCachingNum > 0) {
                Intent intent = new Intent(mActivity, CachingActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        } else if (v.getId() == mBtnSelectAll.getId()) {
            // Select-all toggles between all and none, and the grid is redrawn so the row
            // checkboxes match.
            updateSelectState();
            synchronized (mActivity) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (v.getId() != mLayoutHeaderRightButton.getId() && v.getId() == mBtnDelete.getId()) {
            // The confirmation dialog opens only when at least one item is counted as selected.
            if (mSelectCount > 0) {
                showAlertDialog();
            }
        }
    }

    /**
     * 删除按钮点击事件
     */
    public void clickDeleteButton(boolean onLongClick) {
        // Nothing happens when there is neither a caching entry nor a group. A true argument
        // toggles selection mode and false leaves it. updateSelectMode then resets the buttons and
        // counts, and the grid redraws so that the row checkboxes appear or disappear.
        if (mCachingNum > 0 || mGroupList.size() > 0) {
            if (onLongClick) {
                mIsSelectionMode = !mIsSelectionMode;
            } else {
                mIsSelectionMode = false;
            }
            updateSelectMode();
            if (mAdapter != null) {
                synchronized (mActivity) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 设置头部右侧按钮的可见性
     */
    public void setHeaderRightButtonVisibility() {
        // Hidden when the list is null, or when there are no groups and nothing is caching. Zero
        // groups with 2 caching keeps the button visible.
        if (mGroupList == null || (mGroupList.isEmpty() && mCachingNum == 0)) {
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        } else {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新选择模式
     */
    private void updateSelectMode() {
        // mSelectCount is always zeroed here, so any caller that needs the count must call
        // doSelected afterwards. Leaving selection mode restores the header icon, clears every
        // check and resets the delete label. Entering it shows the bottom buttons and cancel,
        // shows the caching checkbox only when something is caching, and hides the progress block.
        mSelectCount = 0;
        if (!mIsSelectionMode) {
            mLayoutBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);

            mTvCancel.setVisibility(View.GONE);
            mChkCachingSelect.setVisibility(View.GONE);
            if (mCachingNum > 0) {
                mLayoutCaching.setVisibility(View.VISIBLE);
            } else {
                mLayoutProgress.setVisibility(View.GONE);
            }
            // If the caching checkbox was checked, clearing it fires its listener and so runs
            // doSelected.
            mChkCachingSelect.setChecked(false);
            int size = mGroupList.size();
            for (int i = 0; i < size; i++) {
                mGroupList.get(i).setChecked(false);
            }
            mBtnDelete.setText(getResources().getString(R.string.delete));
        } else {
            mLayoutBtn.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            if (mCachingNum > 0) {
                mChkCachingSelect.setVisibility(View.VISIBLE);
            } else {
                mChkCachingSelect.setVisibility(View.GONE);
            }
            mLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 更新选择状态
     */
    private void updateSelectState() {
        // Flips between the two select-all states and applies the new value to the caching
        // checkbox and to every group. Changing the checkbox already runs doSelected through its
        // listener; the explicit call afterwards covers the group flags.
        if (mSelectState == SELECT_SELECTED) {
            mSelectState = SELECT_NONE;
            mChkCachingSelect.setChecked(false);
            mBtnSelectAll.setText(R.string.all_selected);
            for (int i = 0; i < mGroupList.size(); i++) {
                mGroupList.get(i).setChecked(false);
            }
        } else if (mSelectState == SELECT_NONE) {
            mSelectState = SELECT_SELECTED;
            mChkCachingSelect.setChecked(true);
            mBtnSelectAll.setText(R.string.all_deselectd);
            for (int i = 0; i < mGroupList.size(); i++) {
                mGroupList.get(i).setChecked(true);
            }
        }
        doSelected();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择
     */
    private void doSelected() {
        // A checked caching row counts as all mCachingNum entries, and each checked group adds its
        // video count, while childCount totals every group. Example: 2 caching checked, plus
        // groups of 3 (checked) and 5 (unchecked), gives mSelectCount 5 out of a total of 10. The
        // label then reads delete (5), and select-all stays in the none state.
        mSelectCount = 0;
        if (mChkCachingSelect.isChecked()) {
            mSelectCount = mCachingNum;
        }
        int childCount = 0;
        for (int i = 0; i < mGroupList.size(); i++) {
            CacheGroupEntity group = mGroupList.get(i);
            if (group.isChecked()) {
                mSelectCount += group.getVideoCount();
            }
            childCount += group.getVideoCount();
        }

        if (mSelectCount > 0) {
            mBtnDelete.setText(getResources().getString(R.string.delete) + "（" + mSelectCount + "）");
            // Select-all follows the selection: it switches to selected when the count equals the
            // group total plus mCachingNum, and back to none when a selected state drops below
            // that total.
            if (mSelectState == SELECT_NONE && mSelectCount == childCount + mCachingNum) {
                mSelectState = SELECT_SELECTED;
                mBtnSelectAll.setText(R.string.all_deselectd);
            } else if (mSelectState == SELECT_SELECTED && mSelectCount < childCount + mCachingNum) {
                mSelectState = SELECT_NONE;
                mBtnSelectAll.setText(R.string.all_selected);
            }
        } else {
            // With nothing selected, the plain label returns and select-all resets to none.
            mBtnDelete.setText(getResources().getString(R.string.delete));
            mSelectState = SELECT_NONE;
            mBtnSelectAll.setText(R.string.all_selected);
        }
    }

    /**
     * 弹出删除对话框
     */
    private void showAlertDialog() {
        // The dialog and its listeners are built once and reused. Cancel only dismisses, and
        // confirm dismisses and then runs delete.
        if (mAlertDialog == null) {
            mAlertDialog = new CommonDialog(mActivity);
            mAlertDialog.setTitleTextViewAttr(mActivity);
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
                    delete();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    private void delete() {
        // Unfinished entries are removed through CacheManager only when the caching checkbox is
        // checked.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        if (mChkCachingSelect.isChecked()) {
            CacheManager.getInstance().deleteNoFinish();
        }

        // For each checked group, the DAO rows with that subject id and state 4 are deleted and
        // the group leaves the list.
        if (mSelectCount > 0) {
            try {
                int i = 0;
                // The index advances only when nothing was removed, because remove(i) shifts the
                // next group into slot i. Checked groups at 0 and 1 are therefore both removed
                // while i stays 0.
                while (i < mGroupList.size()) {
                    CacheGroupEntity group = mGroupList.get(i);
                    if (group.isChecked()) {
                        mCacheDao.deleteCacheByColumns(new String[]{"subject_id", "state"},
                                new String[]{group.getId(), String.valueOf(4)});
                        mGroupList.remove(i);
                        continue;
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Afterwards, selection mode ends, the counts and labels reset, the grid redraws and
            // refreshView reads the caching state again.
            LoadingProgressDialog.cancelLoadingDialog();
            mIsSelectionMode = false;
            updateSelectMode();
            mAdapter.notifyDataSetChanged();
            refreshView();
        }
    }

    private void deleteList() {

    }

    /**
     * 数据适配器
     */
    public class CachedAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {

        @Override
        public int getCount() {
            // Each call reads mGroupList itself rather than a copy, so edits and reference swaps
            // in initData, addFinishData and delete appear after notifyDataSetChanged. Positions
            // serve as item ids.
            return mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CacheGroupEntity group = mGroupList.get(position);
            ViewHolder holder;
            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
            // inflated and its child views are stored in a new holder.
            if (convertView != null && (ViewHolder) convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mActivity, R.layout.cache_main_child_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvVideoCount = (TextView) convertView.findViewById(R.id.tv_video_count);
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.ivLession = (ImageView) convertView.findViewById(R.id.iv_lession);
                convertView.setTag(holder);
            }
            holder.tvName.setText(group.getName());
            holder.tvVideoCount.setText("共" + group.getVideoCount() + "个视频");
            //是否处于选择状态
            if (mIsSelectionMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }
            // The listener is cleared before setChecked, so binding a recycled row does not write
            // into the previous row's group through the old listener. A new listener for this
            // position is attached afterwards.
            holder.chkSelect.setOnCheckedChangeListener(null);
            holder.chkSelect.setChecked(group.isChecked());
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Stores the check in this position's group and recounts the selection.
                        mGroupList.get(position).setChecked(isChecked);
                        doSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The stored position tells the click and long-click handlers which group the row
            // shows.
            holder.position = position;
            // Picasso loads the group image resized and center-cropped to 300 by 300, with the
            // default course picture as placeholder and error image. Groups without an image URL
            // get the default picture directly.
            if (StringUtil.isNotEmpty(group.getImgUrl())) {
                Picasso.with(WepassApplication.getContext())
                        .load(group.getImgUrl())
                        .placeholder(R.mipmap.default_course_question)
                        .resize(300, 300)
                        .centerCrop()
                        .error(R.mipmap.default_course_question)
                        .into(holder.ivLession);
            } else {
                Picasso.with(WepassApplication.getContext())
                        .load(R.mipmap.default_course_question)
                        .into(holder.ivLession);
            }
            // The adapter itself handles clicks and long clicks for every row.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            return convertView;
        }

        /**
         * 子列表项
         */
        class ViewHolder {
            public TextView tvName;
            public TextView tvVideoCount;
            public CheckBox chkSelect;
            public ImageView ivLession;
            /**
             * Set each time getView binds the row, so it always names the group currently shown.
             */
            public int position;
            public boolean hasLayout;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press outside selection mode enters it with the pressed group already
            // checked. updateSelectMode resets mSelectCount, and the redraw shows the checkboxes.
            if (!mIsSelectionMode) {
                mIsSelectionMode = true;
                ViewHolder holder = (ViewHolder) v.getTag();
                mGroupList.get(holder.position).setChecked(true);
                updateSelectMode();
                notifyDataSetChanged();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // In selection mode, a tap flips the row's checkbox, whose listener stores the state
            // and recounts. Otherwise the tap records the event and opens
            // LessonQuestionCachedActivity with the group's subject id and name.
            if (mIsSelectionMode) {
                CheckBox chkSelect = (CheckBox) v.findViewById(R.id.chk_select);
                chkSelect.setChecked(!chkSelect.isChecked());
                mGroupList.get(holder.position).setChecked(chkSelect.isChecked());
            } else {
                MobclickAgent.onEvent(mActivity, "my_cache_list");
                Intent intent = new Intent();
                intent.setClass(mActivity, LessonQuestionCachedActivity.class);
                CacheGroupEntity group = mGroupList.get(holder.position);
                intent.putExtra("subjectId", group.getId());
                intent.putExtra("subjectName", group.getName());
                startActivity(intent);
            }
        }
    }

}
