/*
 * Shows the cached lessons as level and term groups of subject cells, with a banner for the cache
 * still in progress and a selection mode for deleting entries. onResume reloads the groups from
 * CacheDao and refreshes the banner through initCachingView. A broadcast receiver updates the
 * banner's progress and merges each finished item into mGroupList without reloading. Selection
 * state is shared across the activity and both adapters: the mode flag, a checked flag on each
 * entity, mSelectCount and mSelectState, which doSelected recomputes. delete() copies the
 * selection, deletes on a worker thread, then reloads on the UI thread.
 */
package net.ralrivel.pinaster.function.cache.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.CacheGroupEntity;
import net.ralrivel.pinaster.function.lesson.activity.LessonQuestionCachedActivity;
import net.ralrivel.pinaster.manager.CacheManager;

/**
 * 缓存列表界面
 */
public class CacheMainActivity extends MainframeActivity implements View.OnClickListener {

    /** 删除按钮. */
    private Button mBtnDelete;

    /** 全部选择按钮. */
    private Button mBtnSelectAll;

    /** 缓存列表. */
    private ListView mListView;

    /** 缓存进度布局. */
    private RelativeLayout mLayoutProgress;

    /** 底部按钮布局. */
    private LinearLayout mLayoutBtn;

    /** 缓存中数量. */
    private TextView mTvCachingNum;

    /** 正在缓存名称. */
    private TextView mTvCacheName;

    /** 进度条. */
    private ProgressBar pbCaching;

    /** 缓存状态. */
    private TextView mTvCacheState;

    /** 进度的大小. */
    private TextView mTvProgressSize;

    /** 进度的大小. */
    private TextView tvProgressSize;

    /** 正在缓存视频选择框. */
    private CheckBox mChkCachingSelect;

    /** 是否为选择模式. */
    private boolean mIsSelectionMode;

    /** 缓存数量. */
    private int mCachingNum;

    /** 缓存适配器. */
    private CacheGroupAdapter mAdapter;

    /** 删除图标. */
    private ImageView mIvDelete;

    /** 取消. */
    private TextView mTvCancel;

    /** 无数据布局. */
    private LinearLayout mLayoutNoData;

    /** 缓存数据DAO. */
    private CacheDao mCacheDao;

    /** 分组数据. */
    private List<CacheGroupEntity> mGroupList;

    /** 正在缓存实体. */
    private CacheEntity mCachingEntity;

    /** 选择数量. */
    private int mSelectCount;

    /** 警告对话框. */
    private AlertDialog mAlertDialog;

    /** 更新进度广播接收器. */
    private CacheReciver mCacheReciver;

    /** 全部选择状态. */
    private int mSelectState;

    /** 正在缓存布局. */
    private RelativeLayout mLayoutCaching;

    /**
     * The header's right button is a layout inflated here that holds the delete icon and a hidden
     * cancel label; updateSelectMode later swaps their visibility. initView runs last in this
     * method, and initData and initCachingView touch its views, so they can only run from
     * onResume, which comes after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else because initData and initCachingView query it on every
        // resume.
        mCacheDao = new CacheDao(this);

        setHeaderTitle(R.string.title_cache);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setVisibility(View.GONE);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(view);
        initView();
    }

    /**
     * Reloads each time the screen returns, so caches finished or deleted elsewhere show up.
     * initData has already called initCachingView once; this second call repeats it after the
     * adapter and receiver are set up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initData();
        initCachingView();
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        // Loads the groups for state value 4, the same value initCachingView excludes and delete()
        // matches. If the query throws, mGroupList keeps its previous value.
        try {
            // 获取缓存列表数据.
            mGroupList = mCacheDao.findAllCacheByCacheGroup(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCachingView();

        // 适配器为空，初始化适配器.
        if (null == mAdapter) {
            // The adapter is created only once. It reads the mGroupList field on every call, so
            // notifying it is enough even after this method has replaced the list.
            mAdapter = new CacheGroupAdapter();
            mListView.setAdapter(mAdapter);
        } else {
            //更新适配器.
            mAdapter.notifyDataSetChanged();
        }

        // The null check registers the receiver only once for the activity's life; onDestroy
        // unregisters it. Five actions are registered, but onReceive only acts on the ts.finish
        // and finish actions.
        if (null == mCacheReciver) {
            // 注册缓存状态广播接收器.
            mCacheReciver = new CacheReciver();
            IntentFilter filterDynamic = new IntentFilter();
            filterDynamic.addAction("cache.action.caching");
            filterDynamic.addAction("cache.action.pending");
            filterDynamic.addAction("cache.action.ts.finish");
            filterDynamic.addAction("cache.action.finish");
            filterDynamic.addAction("cache.action.cache.fail");
            registerReceiver(mCacheReciver, filterDynamic);
        }
    }

    /**
     * 初始化UI.
     */
    private void initView() {
        // Binds every view the other methods use. It must run before initCachingView, which writes
        // to these fields without null checks.
        setContentView(R.layout.activity_cache_main);

        // 列表.
        mListView = (ListView) findViewById(android.R.id.list);

        // 全部选择按钮.
        mBtnSelectAll = (Button) findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);

        // 删除按钮.
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        // 进度布局.
        mLayoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);

        // 进度缓存数量.
        mTvCachingNum = (TextView) findViewById(R.id.tv_caching_num);

        // 缓存名称.
        mTvCacheName = (TextView) findViewById(R.id.tv_cache_name);

        // 进度.
        pbCaching = (ProgressBar) findViewById(R.id.pb_caching);

        // 缓存状态.
        mTvCacheState = (TextView) findViewById(R.id.tv_cache_state);

        // 进度条大小.
        mTvProgressSize = (TextView) findViewById(R.id.tv_progress_size);
        // Both progress-size fields are bound to the same view id; only mTvProgressSize is written
        // in this class.
        tvProgressSize = (TextView) findViewById(R.id.tv_progress_size);

        // 正在缓存的选择框.
        mChkCachingSelect = (CheckBox) findViewById(R.id.chk_caching_select);
        // The listener also fires on programmatic setChecked calls from updateSelectState and
        // updateSelectMode, so the count is recomputed whichever way the box changes.
        mChkCachingSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doSelected();
            }
        });

        // 正在缓存布局.
        mLayoutCaching = (RelativeLayout) findViewById(R.id.layout_caching);
        // In selection mode, a click on this row toggles the caching checkbox; otherwise it opens
        // CachingActivity, but only while the caching count is positive.
        mLayoutCaching.setOnClickListener(this);

        // 按钮布局.
        mLayoutBtn = (LinearLayout) findViewById(R.id.layout_bottom_buttons);
    }

    /**
     * 初始化进度数据.
     */
    public void initCachingView() {
        // 缓存数量.
        mCachingNum = CacheManager.getInstance().getCachingNum();
        // Rows whose state differs from 4 count as in progress. Only the first key the map's
        // iterator returns becomes mCachingEntity, so with several such rows the map's order
        // decides which one the banner shows. If the query throws, the previous entity is kept.
        try {
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append("state").append(" != ? ");

            // 获取正在缓存的列表.
            Map<String, CacheEntity> cacheList = mCacheDao.findCache(
                    sbWhere.toString(),
                    new String[] { String.valueOf(4) });
            if (cacheList.size() > 0) {
                Iterator<String> it = cacheList.keySet().iterator();
                if (it.hasNext()) {
                    // 获取当前正在缓存的实体数据.
                    mCachingEntity = cacheList.get(it.next());
                }
            } else {
                // 当前正在缓存的实体数据为空.
                mCachingEntity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置缓存数量UI.
        mTvCachingNum.setText(mCachingNum > 99 ? String.valueOf(99) + "+" : String.valueOf(mCachingNum));
        // The count text above is capped for display: 150 shows as "99+", while 99 shows as "99".
        // Every view is then reset to visible, and the branches below hide whatever the current
        // state does not need.
        if (null != mLayoutNoData) {
            mLayoutNoData.setVisibility(View.GONE);
        }
        mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        mLayoutCaching.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        // The banner needs an entity, a positive count and no selection mode. When only finished
        // groups exist it becomes INVISIBLE and keeps its space. When nothing exists at all, the
        // no-data branch hides the list and the caching row.
        if (null != mCachingEntity && mCachingNum > 0 && !mIsSelectionMode) {
            // 进度条可视化处理.
            mLayoutProgress.setVisibility(View.VISIBLE);

            // 课程名称.
            mTvCacheName.setText(mCachingEntity.getName());
            if (null != mCachingEntity) {
                // 进度条的设置.
                pbCaching.setMax(mCachingEntity.getVideoCount());
                pbCaching.setProgress(mCachingEntity.getDownloadFileNum());

                // 缓存状态.
                if (mCachingEntity.getState() == 1) {
                    mTvCacheState.setText(R.string.title_caching);
                } else if (mCachingEntity.getState() == 0) {
                    mTvCacheState.setText(R.string.pause);
                } else if (mCachingEntity.getState() == 3) {
                    mTvCacheState.setText(R.string.cache_fail);
                } else if (mCachingEntity.getState() == 2) {
                    mTvCacheState.setText(R.string.cache_wait);
                }

                // 文件大小.
                String currentSize = CacheManager.getTextBSize(mCachingEntity.getDownloadFileFinishSize() * 1024);
                String fileSize = CacheManager.getTextBSize(mCachingEntity.getFileSize() * 1024L);
                mTvProgressSize.setText(Html.fromHtml("<font color=\"#FF7B3C\">" + currentSize + "</font>/"
                        + fileSize));
            }
        } else if (null != mGroupList && !mGroupList.isEmpty()) {
            // 进度条可视化处理.
            mLayoutProgress.setVisibility(View.INVISIBLE);
        } else {
            // 显示无数据布局.
            if (null == mLayoutNoData) {
                // Looked up lazily on the first empty state and kept in the field for later calls.
                mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
            }
            mLayoutNoData.setVisibility(View.VISIBLE);

            // 获取SDCard剩余空间.
            TextView tvDiskSpace = (TextView) mLayoutNoData.findViewById(R.id.tv_disk_space);
            // From the label text, index 0 feeds the total space and index 1 the available space.
            // Values above 1024 are divided by 1024 and marked "G", otherwise "MB": 2048.5 gives
            // "2.00G" and 512 gives "512.00MB". String.format uses the default locale, so the
            // decimal separator depends on the device.
            double[] spaceSize = AndroidUtils.getSDCardSize();
            String countSpace;
            if (spaceSize[0] > 1024) {
                countSpace = String.format("%.2f", spaceSize[0] / 1024) + "G";
            } else {
                countSpace = String.format("%.2f", spaceSize[0]) + "MB";
            }
            tvDiskSpace.setText(Html.fromHtml("可用<font color=\"#FF7B3C\">"
                    + (spaceSize[1] > 1024 ? String.format("%.2f", spaceSize[1] / 1024) + "G" : String.format("%.2f",
                            spaceSize[1]) + "MB").toString() + "</font>/总空间" + countSpace.toString()));
            // 选择模式按钮不可视.
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
            // 正在缓存视图不可视.
            mLayoutCaching.setVisibility(View.GONE);

            // 缓存列表不可视.
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 增加完成的数据
     * @param id cacheId
     */
    private void addFinishData(String id) {
        // Merges one finished cache row into the in-memory groups instead of reloading from the
        // database. A group matches through groupEntity.equals(cacheEntity), as defined by the
        // entity classes. Within a matching group, an entry with the same subjectId has its
        // videoCount raised by 1. Otherwise the row is added as a new subject with count 1. When
        // no group matches, a new group copying the row's ids and names is appended. Any
        // exception, for example from a null mGroupList, is printed and swallowed.
        try {
            // Shown again because the list now holds at least one item, even if it was hidden by
            // the empty state.
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            CacheEntity cacheEntity = mCacheDao.findCacheById(id);
            CacheGroupEntity groupEntity;
            int groupSize = mGroupList.size();
            for (int i = 0; i < groupSize; i++) {
                groupEntity = mGroupList.get(i);
                // 已存在例如初中.
                if (groupEntity.equals(cacheEntity)) {

                    // 列表为空.
                    if (null == groupEntity.getCacheList()) {
                        groupEntity.setCacheList(new ArrayList<CacheEntity>());

                    }
                    CacheEntity entity;
                    int size = groupEntity.getCacheList().size();
                    for (int j = 0; j < size; j++) {
                        // 已存在例如数学，英文.
                        entity = groupEntity.getCacheList().get(j);
                        // Each list entry stands for a subject, and its videoCount counts the
                        // finished rows merged into it. A null subjectId on the new row throws
                        // here, and the outer catch absorbs it.
                        if (cacheEntity.getSubjectId().equals(entity.getSubjectId())) {
                            entity.setVideoCount(entity.getVideoCount() + 1);
                            return;
                        }
                    }
                    cacheEntity.setVideoCount(1);
                    // 不存在学科.
                    groupEntity.getCacheList().add(cacheEntity);
                    return;
                }
            }
            // 不存在年级.
            groupEntity = new CacheGroupEntity();
            groupEntity.setLevelId(cacheEntity.getLevelId());
            groupEntity.setLevelName(cacheEntity.getLevelName());
            groupEntity.setProfessionId(cacheEntity.getProfessionId());
            groupEntity.setProfessionName(cacheEntity.getProfessionName());
            groupEntity.setTermId(cacheEntity.getTermId());
            groupEntity.setTermName(cacheEntity.getTermName());
            groupEntity.setSubjectTypeId(cacheEntity.getSubjectTypeId());
            groupEntity.setSubjectTypeName(cacheEntity.getSubjectTypeName());
            groupEntity.setSubjectId(cacheEntity.getSubjectId());
            groupEntity.setSubjectName(cacheEntity.getSubjectName());
            List<CacheEntity> cacheList = new ArrayList<CacheEntity>();
            cacheEntity.setVideoCount(1);
            cacheList.add(cacheEntity);
            groupEntity.setCacheList(cacheList);
            mGroupList.add(groupEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, for example when
        // onResume did not run; the empty catch absorbs that.
        super.onDestroy();

        try {
            // 注销动态注册的broadcast.
            unregisterReceiver(mCacheReciver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; the base class handles the click first.
        super.onClick(view);
        if (view.getId() == mLayoutHeaderLeftButton.getId()) {
            // 关闭界面.
            finish();
        } else if (view.getId() == mLayoutCaching.getId()) {
            // 选择框.
            if (mIsSelectionMode) {
                // Toggling the box fires its listener, so doSelected updates the count and button
                // labels.
                mChkCachingSelect.setChecked(mChkCachingSelect.isChecked() ? false : true);
            } else if (mCachingNum > 0) {
                // 显示缓存列表.
                Intent it = new Intent(this, CachingActivity.class);
                startActivity(it);
            }
        } else if (view.getId() == mBtnSelectAll.getId()) {
            // 更新全部选择的状态.
            updateSelectState();
            // updateSelectState has already notified the adapter; this second notify happens while
            // holding the activity's monitor.
            synchronized (this) {
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (view.getId() == mLayoutHeaderRightButton.getId()) {
            // 切换选择模式.
            if (mCachingNum > 0 || mGroupList.size() > 0) {
                mIsSelectionMode = mIsSelectionMode ? false : true;
                updateSelectMode();
                if (null != mAdapter) {
                    synchronized (this) {
                        if (null != mAdapter) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (view.getId() == mBtnDelete.getId()) {
            // The confirmation dialog opens only when something is selected, so delete() always
            // starts with mSelectCount above 0.
            if (mSelectCount > 0) {
                showAlertDialog();
            }
        }
    }

    /**
     * 更新选择模式.
     */
    private void updateSelectMode() {
        // Both directions reset the count. Leaving the mode unchecks the caching box and every
        // entity and restores the plain delete label. Entering the mode shows the bottom buttons
        // and the cancel text, shows the caching checkbox only when the caching count is positive,
        // and hides the banner. Every group's cache list must be non-null for the loop below.
        mSelectCount = 0;
        if (!mIsSelectionMode) {
            mLayoutBtn.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mChkCachingSelect.setVisibility(View.GONE);
            if (mCachingNum > 0) {
                mLayoutProgress.setVisibility(View.VISIBLE);
            } else {
                mLayoutProgress.setVisibility(View.INVISIBLE);
            }
            // Unchecking fires the checkbox listener, which runs doSelected while entity flags may
            // still be set; the loop below clears them, and the delete label is reset afterwards.
            mChkCachingSelect.setChecked(false);
            // 缓存视频列表.
            int groupSize = mGroupList.size();
            CacheGroupEntity groupEntity;
            for (int i = 0; i < groupSize; i++) {
                groupEntity = mGroupList.get(i);
                CacheEntity entity;
                int size = groupEntity.getCacheList().size();
                for (int j = 0; j < size; j++) {
                    entity = groupEntity.getCacheList().get(j);
                    // 学科.
                    entity.setChecked(false);
                }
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
            mLayoutProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 全部选择状态的变化
     */
    private void updateSelectState() {
        // mSelectState toggles between 1 (all selected) and 0. setChecked on the caching box fires
        // its listener, so doSelected runs before the entity flags change and counts stale flags.
        // The explicit doSelected call after the loops recomputes the final count.
        if (mSelectState == 1) {
            // 全部取消.
            mSelectState = 0;
            mChkCachingSelect.setChecked(false);
            mBtnSelectAll.setText(R.string.all_selected);

            for (int i = 0; i < mGroupList.size(); i++) {
                CacheGroupEntity gEntity = mGroupList.get(i);

                for (int j = 0; j < gEntity.getCacheList().size(); j++) {
                    CacheEntity cacheEntity = gEntity.getCacheList().get(j);
                    cacheEntity.setChecked(false);

                }
            }
        } else if (mSelectState == 0) {
            // 全部选择.
            mSelectState = 1;
            mChkCachingSelect.setChecked(true);
            mBtnSelectAll.setText(R.string.all_deselectd);

            for (int i = 0; i < mGroupList.size(); i++) {
                CacheGroupEntity gEntity = mGroupList.get(i);
                for (int j = 0; j < gEntity.getCacheList().size(); j++) {
                    CacheEntity cacheEntity = gEntity.getCacheList().get(j);
                    cacheEntity.setChecked(true);
                }
            }
        }
        // The entity flags are set directly, so the child checkboxes only show the change after
        // the adapters rebind on notify.
        doSelected();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中处理.
     */
    private void doSelected() {
        // 选中数量.
        mSelectCount = 0;

        // Counts the selection: the caching count if the caching box is checked, plus the
        // videoCount of each checked entity. videoCount sums every entity. Example: caching 2
        // checked, entities of 3 (checked) and 5 (unchecked) gives a count of 5 against a total of
        // 10, so the button reads "删除（5）" and select-all ends in state 0.
        int videoCount = 0;

        // 选择框为true.
        if (mChkCachingSelect.isChecked()) {
            mSelectCount = mCachingNum;
        }
        for (int i = 0; i < mGroupList.size(); i++) {
            CacheGroupEntity entity = mGroupList.get(i);
            for (int j = 0; j < entity.getCacheList().size(); j++) {
                CacheEntity cacheEntity = entity.getCacheList().get(j);
                if (cacheEntity.isChecked()) {
                    mSelectCount += cacheEntity.getVideoCount();
                }
                videoCount += cacheEntity.getVideoCount();
            }
        }
        if (mSelectCount > 0) {
            // 删除数量的显示.
            mBtnDelete.setText(getResources().getString(R.string.delete) + "（" + mSelectCount + "）");

            // 选择全部状态的设置.
            if (mSelectState == 0 && mSelectCount == (mCachingNum + videoCount)) {
                mSelectState = 1;
                mBtnSelectAll.setText(R.string.all_deselectd);
            } else if (mSelectState == 1 && mSelectCount < (mCachingNum + videoCount)) {
                mSelectState = 0;
                mBtnSelectAll.setText(R.string.all_selected);
            }
        } else {
            // 删除数量的显示.
            mBtnDelete.setText(getResources().getString(R.string.delete));
            // 选择全部状态的设置.
            mSelectState = 0;
            mBtnSelectAll.setText(R.string.all_selected);
        }
    }

    /**
     * 显示警告对话框.
     */
    private void showAlertDialog() {
        // The dialog and its two buttons are built only on the first call and reused later. Cancel
        // just dismisses. Confirm dismisses, then starts delete().
        if (null == mAlertDialog) {
            mAlertDialog = new AlertDialog(this);
            mAlertDialog.getText1().setText(R.string.cached_delete_tip);
            mAlertDialog.getText2().setText(R.string.cached_confirm_delete);

            // 取消按钮.
            Button button1 = new Button(this);
            // A width of 0 with weight 1 makes the two buttons share the row equally, with 10dp
            // margins on each side.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button1.setLayoutParams(params1);
            button1.setBackgroundResource(R.drawable.common_button_selector2);
            button1.setTextColor(Color.WHITE);
            button1.setTextSize(15);
            button1.setText(R.string.cancel);

            mAlertDialog.addButton(button1);
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });
            // 确认按钮.
            Button button2 = new Button(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            params2.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button2.setLayoutParams(params2);
            button2.setBackgroundResource(R.drawable.common_button_selector);
            button2.setTextColor(Color.WHITE);
            button2.setTextSize(15);
            button2.setText(R.string.confirm);

            mAlertDialog.addButton(button2);
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                    delete();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    /**
     * 删除缓存信息.
     */
    private void delete() {
        // The caching box state and the checked entities are copied on the UI thread before the
        // worker starts. The worker still reads the mSelectCount field directly.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        final boolean cachingChecked = mChkCachingSelect.isChecked();
        final List<CacheEntity> checkedList = new ArrayList<CacheEntity>();
        for (int i = 0; i < mGroupList.size(); i++) {
            for (CacheEntity entity : mGroupList.get(i).getCacheList()) {
                if (entity.isChecked()) {
                    checkedList.add(entity);
                }
            }
        }
        // Deletion runs off the UI thread on the selection captured before it starts.
        appContext.executeThread(new Runnable() {

            @Override
            public void run() {
                // In-progress caches are removed by CacheManager, separately from the database
                // rows of finished caches.
                if (cachingChecked) {
                    // 删除正在缓存的文件.
                    CacheManager.getInstance().deleteNoFinish();
                }
                if (mSelectCount > 0) {
                    try {
                        List<String> columns;
                        List<String> values;
                        for (int i = 0; i < checkedList.size(); i++) {
                            // 删除缓存数据库数据.
                                CacheEntity cacheEntity = checkedList.get(i);
                                // The flag is read again because the list holds the same entity
                                // objects the UI can still change.
                                if (cacheEntity.isChecked()) {
                                    // Builds parallel column and value arrays from the non-null
                                    // ids, followed by state 4. An entity with only a level L and
                                    // a subject S set gives [level_id, subject_id, state] and [L,
                                    // S, "4"].
                                    columns = new ArrayList<String>();
                                    values = new ArrayList<String>();
                                    if (null != cacheEntity.getLevelId()) {
                                        columns.add("level_id");
                                        values.add(cacheEntity.getLevelId());
                                    }
                                    if (null != cacheEntity.getProfessionId()) {
                                        columns.add("profession_id");
                                        values.add(cacheEntity.getProfessionId());
                                    }
                                    if (null != cacheEntity.getSubjectTypeId()) {
                                        columns.add("subject_type_id");
                                        values.add(cacheEntity.getSubjectTypeId());
                                    }
                                    if (null != cacheEntity.getTermId()) {
                                        columns.add("term_id");
                                        values.add(cacheEntity.getTermId());
                                    }
                                    if (null != cacheEntity.getSubjectId()) {
                                        columns.add("subject_id");
                                        values.add(cacheEntity.getSubjectId());
                                    }

                                    // 缓存状态.
                                    columns.add("state");
                                    values.add(String.valueOf(4));
                                    mCacheDao.deleteCacheByColumns(
                                            columns.toArray(new String[] {}),
                                            values.toArray(new String[] {}));
                                }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // UI work must go back to the main thread. The loading dialog is closed first.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // 删除非正在缓存的文件.
                        if (mSelectCount > 0) {
                            mSelectCount = 0;
                            mIsSelectionMode = false;
                            // Reloading before updateSelectMode means its unchecking loop runs
                            // over the fresh list. Leaving selection mode first lets
                            // initCachingView show the banner again.
                            initData();
                            updateSelectMode();
                        }
                        if (cachingChecked) {
                            // 删除正在缓存的文件.
                            mLayoutProgress.setVisibility(View.INVISIBLE);
                            // Zeroed locally without asking CacheManager, so the banner and count
                            // stay cleared until the next initCachingView.
                            mCachingNum = 0;
                            mTvCachingNum.setText("0");
                        }

                    }
                });
            }
        });
    }

    /************************** 类 start ************************************/

    /**
     * 缓存视频适配器.
     */
    private class CacheGroupAdapter extends BaseAdapter {

        /**
         * One row per group. Each row holds a GridView bound to a new CacheChildAdapter for that
         * group's index.
         */
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            CacheGroupEntity entity = mGroupList.get(position);
            ViewHolder holder;
            // Reuses the row only if it carries a holder tag; otherwise it inflates a new row and
            // tags it.
            if (null != convertView && ((ViewHolder) convertView.getTag()) != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(CacheMainActivity.this, R.layout.cache_main_list_item, null);
                holder = new ViewHolder();
                holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
                holder.tvTerm = (TextView) convertView.findViewById(R.id.tv_term);
                holder.gvGroup = (GridView) convertView.findViewById(R.id.gv_group);
                convertView.setTag(holder);
            }

            // Profession and level names are joined with no separator.
            holder.tvGroup.setText(entity.getProfessionName() + entity.getLevelName());
            holder.tvTerm.setText(entity.getTermName());
            // A new child adapter on every bind keeps it tied to the current index. The child
            // adapter reads mGroupList on each call, so after a reload the index refers to the new
            // list.
            holder.gvGroup.setAdapter(new CacheChildAdapter(position));
            return convertView;
        }

        /**
         * 缓存视频grid的视图缓存.
         */
        class ViewHolder {

            /** 年级信息. */
            TextView tvGroup;

            /** 学期信息. */
            TextView tvTerm;

            /** 课程列表. */
            GridView gvGroup;
        }
    }

    /**
     * One cell per subject entity of group sParentPosition. The adapter itself is the click and
     * long-click listener for every cell, and it finds the entity through the position stored in
     * the cell's holder.
     */
    public class CacheChildAdapter extends BaseAdapter implements View.OnLongClickListener,
            View.OnClickListener {
        private int sParentPosition;

        public CacheChildAdapter(int parentPosition) {
            sParentPosition = parentPosition;
        }

        @Override
        public int getCount() {
            return mGroupList.get(sParentPosition).getCacheList().size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupList.get(sParentPosition).getCacheList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Remembers the last bound position. Two consecutive binds for the same position only
         * apply the entity's checked flag on the first.
         */
        private int sPrePosition = -1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CacheEntity entity = mGroupList.get(sParentPosition).getCacheList().get(position);
            ViewHolder holder;
            if (null != convertView && ((ViewHolder) convertView.getTag()) != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(CacheMainActivity.this, R.layout.cache_main_child_list_item, null);
                holder = new ViewHolder();
                holder.tvAbbreviation = (TextView) convertView.findViewById(R.id.tv_abbreviation);
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tvVideoCount = (TextView) convertView.findViewById(R.id.tv_video_count);
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                convertView.setTag(holder);
            }

            // The subject name must be non-empty, since its first character becomes the
            // abbreviation.
            holder.tvAbbreviation.setText(entity.getSubjectName().substring(0, 1));
            holder.tvSubject.setText(entity.getSubjectName());
            holder.tvVideoCount.setText("共" + entity.getVideoCount() + "个视频");
            holder.position = position;
            if (mIsSelectionMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }
            // The listener is replaced before setChecked below. On a recycled cell, the old
            // listener captured an old position and would otherwise write that cell's state into
            // the wrong entity.
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mGroupList.get(sParentPosition).getCacheList().get(position).setChecked(isChecked);
                    doSelected();
                }
            });
            // Click and long click are routed to this adapter; the holder's position identifies
            // the entity.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            if (sPrePosition != position) {
                holder.chkSelect.setChecked(entity.isChecked());
            }
            sPrePosition = position;
            return convertView;
        }

        class ViewHolder {
            // 首字母.
            TextView tvAbbreviation;

            // 科目名称.
            TextView tvSubject;

            // 视频个数.
            TextView tvVideoCount;

            // 复选框.
            CheckBox chkSelect;

            /**
             * Stored so the shared listeners know which entity a cell shows.
             */
            int position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Enters selection mode with the pressed entity pre-checked. updateSelectMode zeroes
            // the count, and the rebind's setChecked is what lets doSelected count the entity.
            // Returning false leaves the long press unconsumed.
            if (!mIsSelectionMode) {
                mIsSelectionMode = true;
                ViewHolder holder = (ViewHolder) v.getTag();
                mGroupList.get(sParentPosition).getCacheList().get(holder.position).setChecked(true);
                updateSelectMode();
                notifyDataSetChanged();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // In selection mode, toggling the cell's checkbox fires its listener, which sets the
            // flag and runs doSelected; the next line writes the same flag again. Otherwise the
            // cell opens LessonQuestionCachedActivity with the subject's id and name.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (mIsSelectionMode) {
                CheckBox chk = (CheckBox) v.findViewById(R.id.chk_select);
                chk.setChecked(!chk.isChecked());
                mGroupList.get(sParentPosition).getCacheList().get(holder.position).setChecked(chk.isChecked());
            } else {
                Intent it = new Intent();
                it.setClass(CacheMainActivity.this, LessonQuestionCachedActivity.class);
                CacheEntity cacheEntity = mGroupList.get(sParentPosition).getCacheList().get(holder.position);
                it.putExtra("subjectId", cacheEntity.getSubjectId());
                it.putExtra("subjectName", cacheEntity.getSubjectName());
                startActivity(it);
            }
        }
    }

    /**
     * 广播接收缓存服务的变化.
     */
    private class CacheReciver extends BroadcastReceiver {

        /**
         * Intents without an id extra are ignored. A ts.finish updates the progress of the
         * banner's entity only when the ids match, and missing extras default to 0. A finish
         * merges the item into the groups, then refreshes the banner, the selection mode and the
         * list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 缓存ID.
            String id = intent.getStringExtra("id");
            if (null != id) {
                // ts缓存完成.
                if (intent.getAction().equals("cache.action.ts.finish")) {
                    if (null != mCachingEntity && id.equals(mCachingEntity.getId())) {
                        int num = intent.getIntExtra("downLoadFileNum", 0);
                        double size = intent.getDoubleExtra("downLoadFileFinishSize", 0);

                        // 文件大小.
                        mCachingEntity.setDownloadFileNum(num);
                        mCachingEntity.setDownloadFileFinishSize(size);
                        initCachingView();
                    }
                } else if (intent.getAction().equals("cache.action.finish")) {
                    // addFinishData runs first, so initCachingView sees a non-empty list and never
                    // falls into the empty layout. mAdapter is assumed non-null, and initData sets
                    // it before registering this receiver.
                    addFinishData(id);
                    initCachingView();
                    updateSelectMode();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /************************** 类 end ************************************/

}
