/*
 * Shows the cache downloads that are still in progress as an expandable list grouped by course,
 * and lets the user pause, resume, select and delete them. Data is loaded from CacheDao on a
 * background thread through appContext.executeThread. The adapter is then built on the UI thread
 * and a broadcast receiver is registered, which keeps the same entities up to date as progress and
 * state actions arrive. mListData is the one list shared by the adapter, the selection logic,
 * start/pause and delete. After each change the code calls notifyDataSetChange, and often
 * setButtonState, which recomputes the header and bottom bar visibility and the button labels.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.CacheGroupEntity;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;
import net.ralrivel.wepass.manager.CacheManager;

/**
 * 正在缓存列表界面
 * 缓存状态：0 暂停，1 缓存中，2 等待，3 失败
 */
public class CachingNetworkFragment extends BaseFragment implements View.OnClickListener {

    /**列表控件**/
    private ExpandableListView mListView;
    /**是否是删除模式**/
    private boolean mSelectMode = false;
    /**适配器**/
    private CachingAdapter mAdapter;
    /**数据源**/
    private List<CacheGroupEntity> mListData;
    /**选择数量**/
    private int mSelectCount;
    /**0:未全选 1：全选**/
    private int mSelectState;
    /**缓存广播接收器**/
    private CacheReciver mCacheReciver;
    /**布局Inflater**/
    private LayoutInflater mInflater;
    /**
     * Kept after the first inflate so later onCreateView calls return the same view instead of
     * building a new one.
     */
    private View mRootView;
    private AppContext appContext = AppContext.getInstance();

    /**
     * Header button owned by CachingActivity; onClick compares a view's id with its id, and it is
     * hidden whenever the list is empty.
     */
    private FrameLayout mLayoutHeaderRightButton;
    private ImageView mIvDelete;
    private TextView mTvCancel;
    /**
     * Written by setButtonState as "some item is paused (0) or failed (3)"; startAll reads it to
     * choose between starting everything and pausing everything.
     */
    private boolean mStartAll = false;
    /**可删除布局**/
    private LinearLayout mLayoutNoDelete;
    /**
     * Bottom bar shown in select mode with the select-all and delete buttons; mLayoutNoDelete
     * holds the space tip and start-all button shown otherwise.
     */
    private LinearLayout mLayoutDelete;

    private TextView mTvSpaceTip;
    private Button mBtnStartAll;
    private Button mBtnSelectAll;
    private Button mBtnDelete;
    /**可用空间、总空间**/
    private double[] mSpaceSize;
    /**
     * Set in onDestroy; notifyDataSetChange returns early once it is true, so late background
     * callbacks and broadcasts do not refresh the adapter.
     */
    private boolean isDestory;

    /**
     * Created lazily by showAlertDialog and reused afterwards.
     */
    private CommonDialog mAlertDialog;

    /**
     * The header views are fetched before the container check, so mActivity must be a
     * CachingActivity even when no view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutHeaderRightButton = ((CachingActivity)mActivity).getActivityRightButton();
        mIvDelete = ((CachingActivity)mActivity).getmIvDelete();
        mTvCancel = ((CachingActivity)mActivity).getmTvCancel();

        // With no container there is nothing to attach to, so no view is created.
        if(container == null)
        {
            return null;
        }
        // Returning the cached view skips initView, so loading, listeners and receiver
        // registration happen only once per fragment instance.
        if(mRootView != null)
        {
            return mRootView;
        }
        this.mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_caching_network, container, false);
        initView();

        return mRootView;
    }

    /**
     * Binds the list and bottom bar views, registers this fragment as click listener for the three
     * bottom buttons, then starts loading data.
     */
    private void initView() {
        mListView = (ExpandableListView)mRootView.findViewById(android.R.id.list);
        mLayoutNoDelete = (LinearLayout)mRootView.findViewById(R.id.layout_no_delete);
        mTvSpaceTip = (TextView)mRootView.findViewById(R.id.tv_space_tip);
        mBtnStartAll = (Button)mRootView.findViewById(R.id.btn_start_all);
        mBtnStartAll.setOnClickListener(this);
        mLayoutDelete = (LinearLayout)mRootView.findViewById(R.id.layout_delete);
        mBtnSelectAll = (Button)mRootView.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button)mRootView.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        initData();
    }

    /**
     * 设置磁盘空间
     */
    private void setDiskSpace(TextView mTvDiskSpace)
    {
        // Per the formatting below, index 0 is read as total space and index 1 as available space,
        // both in MB.
        mSpaceSize = AndroidUtils.getSDCardSize();
        // Values above 1024 MB are shown in G with two decimals, e.g. 2048.0 becomes "2.00G" and
        // 512.5 stays "512.50MB"; String.format uses the default locale, so the decimal separator
        // can vary.
        String totalSpace = mSpaceSize[0] > 1024 ? String.format("%.2f", mSpaceSize[0]/1024) + "G" : String.format("%.2f", mSpaceSize[0]) + "MB";
        String availSpace = mSpaceSize[1] > 1024 ? String.format("%.2f", mSpaceSize[1]/1024) + "G" : String.format("%.2f", mSpaceSize[1]) + "MB";
        // Only the available figure is wrapped in a font colour; Html.fromHtml turns the markup
        // into styled text.
        mTvDiskSpace.setText(Html.fromHtml("可用<font color=\"#DB3030\">"+availSpace.toString()+"</font>/总空间"+totalSpace.toString()));
    }

    /**
     * 数据初始化
     */
    public void initData()
    {
        // The loading dialog is cancelled on both the success and the failure path below.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        appContext.executeThread( new Runnable() {

            @Override
            public void run() {
                try{
                CacheDao dao = new CacheDao(mActivity);
                // mListData is assigned on the worker thread; UI code reads it only after the
                // runOnUiThread hand-off below.
                mListData = dao.findAllByCachingGroup();
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        LoadingProgressDialog.cancelLoadingDialog();

                        setDiskSpace(mTvSpaceTip);
                        mAdapter = new CachingAdapter();
                        mListView.setAdapter(mAdapter);
                        // Each group is expanded so every item shows without a tap.
                        for(int i=0; i<mAdapter.getGroupCount()  ;i++)
                        {
                            mListView.expandGroup(i);
                        }
                        setButtonState();

                        // The null check keeps initData, which is public, from registering a
                        // second receiver. Because registration happens only after a successful
                        // load, mListData is set before any broadcast is handled.
                        if(mCacheReciver == null){
                            mCacheReciver = new CacheReciver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("cache.action.caching");
                            intentFilter.addAction("cache.action.pending");
                            intentFilter.addAction("cache.action.ts.finish");
                            intentFilter.addAction("cache.action.finish");
                            intentFilter.addAction("cache.action.cache.fail");
                            mActivity.registerReceiver(mCacheReciver, intentFilter);
                        }
                    }
                });
                }
                catch(Exception e){
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                    });
                }
            }

        });

        // The click listener is installed right away, but clicks can only arrive once the adapter
        // exists, that is after mListData has been loaded.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // A tap on a paused (0) or failed (3) item marks it waiting (2) and asks
                // CacheManager to start it; a tap on a caching (1) or waiting (2) item marks it
                // paused (0) and asks for a pause.
                final CacheEntity cacheEntity = mListData.get(groupPosition).getCacheList().get(childPosition);
                if(cacheEntity.getState() == 0  || cacheEntity.getState() ==  3)
                {
                    // The local state changes before the background call, so the next redraw
                    // already shows the new state.
                    cacheEntity.setState(2);
                    LoadingProgressDialog.showLoadingProgressDialog(mActivity);
                    appContext.executeThread( new Runnable() {

                        @Override
                        public void run() {

                            CacheManager.getInstance().start(new String[]{cacheEntity.getId()});
                            mActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                     notifyDataSetChange();
                                }
                            });
                        }

                    });
                }
                else if(cacheEntity.getState() == 1 || cacheEntity.getState() == 2)
                {
                    cacheEntity.setState(0);
                    LoadingProgressDialog.showLoadingProgressDialog(mActivity);
                    appContext.executeThread( new Runnable() {

                        @Override
                        public void run() {
                            CacheManager.getInstance().pause((new String[]{cacheEntity.getId()}));
                            mActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    notifyDataSetChange();
                                }
                            });
                        }

                    });
                }
                // Runs synchronously, before the background call finishes, so the
                // start-all/pause-all label already reflects the changed state.
                setButtonState();
                return true;
            }
        });
    }
    /**
     * 点击删除按钮
     * @param fromHeader
     */
    public void clickDeleteButton(boolean fromHeader)
    {
        if(mListData != null && !mListData.isEmpty()){
            if(!fromHeader){
                mSelectMode = true;
            }
            switchSelectMode();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the header layout's space when there is no data.
     */
    public void setHeaderRightButtonVisibility()
    {
        if(mListData == null || mListData.isEmpty()){
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        }else
        {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 切换选择模式
     */
    public void switchSelectMode(){
        if(mListData == null || mListData.isEmpty()){
            return;
        }

        // Resets the delete label to the plain text without a selection count.
        mBtnDelete.setText(getResources().getString(R.string.delete));
        if(mSelectMode){
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.VISIBLE);
            mLayoutDelete.setVisibility(View.GONE);
        }else{
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            mLayoutNoDelete.setVisibility(View.GONE);
            mLayoutDelete.setVisibility(View.VISIBLE);
        }
        mSelectMode = !mSelectMode;
        int groupCount = mListData.size();
        for(int i=0;i<groupCount;i++){
            CacheGroupEntity group = mListData.get(i);
            group.setChecked(false);
            int childCount = group.getCacheList().size();
            for (int j=0;j<childCount;j++){
                group.getCacheList().get(j).setChecked(false);
            }
        }
        notifyDataSetChange();
    }

    /**
     * 切换全选状态
     */
    private void switchSelectState()
    {
        if(mListData == null || mListData.isEmpty()){
            return;
        }
        if(mSelectState == 0){
            mSelectState = 1;
            mBtnSelectAll.setText(R.string.all_deselectd);
        }else if(mSelectState == 1){
            mSelectState = 0;
            mBtnSelectAll.setText(R.string.all_selected);
        }

        int groupCount = mListData.size();
        for(int i=0;i<groupCount;i++){
            CacheGroupEntity group = mListData.get(i);
            // Every group is first marked checked; the inner loop then sets it again for each
            // child, so a group with no children stays checked even when deselecting.
            group.setChecked(true);
            int childCount = group.getCacheList().size();
            for (int j=0;j<childCount;j++){
                if(mSelectState == 1){
                    group.setChecked(true);
                    group.getCacheList().get(j).setChecked(true);
                }else{
                    group.setChecked(false);
                    group.getCacheList().get(j).setChecked(false);
                }
            }
        }
        // doSelected recounts the selection, e.g. three items after select-all give mSelectCount 3
        // and a delete label ending in "(3)".
        doSelected();
        notifyDataSetChange();
    }

    /**
     * 删除选中的记录
     */
    private void delete()
    {
        if(mListData == null || mListData.isEmpty()){
            return;
        }
        int groupCount = mListData.size();
        List<String> ids = new ArrayList<String>();
        // A countdown is used instead of an index bound because removing an element shifts the
        // later ones down; the index advances only when the element is kept.
        for(int i=0;groupCount > 0;){
            CacheGroupEntity group = mListData.get(i);
            int childCount = mListData.get(i).getCacheList().size();
            // Trace for [A checked, B, C checked]: j=0 removes A, giving [B, C]; j=0 keeps B and
            // moves to j=1; j=1 removes C. The ids are A and C, and the loop ends after three
            // steps.
            for (int j=0;childCount > 0;){
                CacheEntity cache = mListData.get(i).getCacheList().get(j);
                if(cache.isChecked()){
                    mListData.get(i).getCacheList().remove(j);
                    ids.add(cache.getId());
                }else{
                    j++;
                }
                childCount--;
                // Every visited item has its flag cleared, kept or removed, so no selection
                // survives the delete.
                cache.setChecked(false);
            }
            // A group with no items left is removed; i is not advanced because the next group
            // moves into position i.
            if(group.getCacheList() == null || group.getCacheList().isEmpty())
            {
                mListData.remove(i);
            } else
            {
                i++;
            }
            groupCount--;
        }
        if(ids.size() > 0)
        {
            LoadingProgressDialog.showLoadingProgressDialog(mActivity);
            appContext.executeThread(new Runnable() {
                @Override
                public void run() {
                    CacheManager.getInstance().delete(ids.toArray(new String[0]));
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                            mSelectMode = false;
                            // Setting the state to 1 lets setButtonState, finding nothing checked,
                            // reset it to 0 and restore the select-all label.
                            mSelectState = 1;
                            setButtonState();
                            notifyDataSetChange();
                        }
                    });
                }
            });
        }else{
            // Shown when no item was checked, so nothing is sent to CacheManager.
            Toast.makeText(WepassApplication.getInstance(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts or pauses every item, depending on mStartAll as recomputed by setButtonState.
     */
    private void startAll()
    {
        if(mListData == null || mListData.isEmpty()){
            return;
        }
        // Recomputes mStartAll from the current states before it is read below.
        setButtonState();
        int groupCount = mListData.size();
        final List<String> ids = new ArrayList<String>();
        for(int i=0;i<groupCount;i++){
            CacheGroupEntity group = mListData.get(i);
            int childCount = group.getCacheList().size();
            for (int j=0;j<childCount;j++){
                CacheEntity cache = group.getCacheList().get(j);
                // When starting, only paused (0) and failed (3) items become waiting (2); when
                // pausing, only caching (1) and waiting (2) items become paused (0).
                if(mStartAll){
                    if(cache.getState() == 0
                            || cache.getState() ==  3){
                        cache.setState(2);
                    }
                }else{
                    if(cache.getState() == 1
                            || cache.getState() ==  2){
                        cache.setState(0);
                    }
                }
                // Every id is sent, whether or not its local state changed.
                ids.add(cache.getId());
            }
        }
        if(ids.size() > 0)
        {
            LoadingProgressDialog.showLoadingProgressDialog(mActivity);
            appContext.executeThread(new Runnable() {
                @Override
                public void run() {
                    if(mStartAll){
                        CacheManager.getInstance().start(ids.toArray(new String[0]));
                    }else{
                        CacheManager.getInstance().pause(ids.toArray(new String[0]));
                    }
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                            // Recomputed after the call, so the label switches, e.g. from
                            // start-all to pause-all once nothing is paused.
                            setButtonState();
                            notifyDataSetChange();
                        }
                    });
                }
            });
        }
    }

    /**
     * Dispatches by view id; delete opens the confirmation only when at least one item is
     * selected.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == mLayoutHeaderRightButton.getId()){
            switchSelectMode();
        }else if(v.getId() == mBtnSelectAll.getId()){
            switchSelectState();
        }else if(v.getId() == mBtnDelete.getId()){
            if(mSelectCount > 0){
                showAlertDialog();
            }
        }else if(v.getId() == mBtnStartAll.getId()){
            startAll();
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it; the positive button dismisses it and then
     * runs delete(), the negative one only dismisses it.
     */
    private void showAlertDialog(){
        if(mAlertDialog == null){
            mAlertDialog = new CommonDialog(mActivity);
            mAlertDialog.setTitleTextViewAttr(mActivity);
            mAlertDialog.setTitleTextView(R.string.cached_delete_tip);
            mAlertDialog.setContentTextView(R.string.cached_confirm_delete);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
            mAlertDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                    delete();
                }
            });
        }else{
            mAlertDialog.show();
        }
    }

    /**
     * 清理组
     */
    private void cleanUpGroup()
    {
        int groupCount = mListData.size();
        for(int i=0;groupCount > 0;){
            CacheGroupEntity group = mListData.get(i);
            if(group.getCacheList() == null || group.getCacheList().size() == 0){
                mListData.remove(i);
            }else{
                i++;
            }
            groupCount--;
        }
    }

    /**
     * 根据id获取缓存实体
     * @param id
     * @return
     */
    private CacheEntity getCacheEntity(String id)
    {
        CacheEntity cacheEntity = null;
        for(int i=0; i < mListData.size(); i++)
        {
            CacheGroupEntity groupEntity = mListData.get(i);
            for(int j=0; j<groupEntity.getCacheList().size();j++)
            {
                if(id.equals(groupEntity.getCacheList().get(j).getId()))
                {
                    cacheEntity = groupEntity.getCacheList().get(j);
                    break;
                }
            }
        }
        return cacheEntity;
    }

    /**
     * The receiver keeps updating entities while the fragment is in the background, so the list is
     * redrawn on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        this.notifyDataSetChange();
    }

    /**
     * isDestory is set first so nothing refreshes afterwards. Any exception from unregistering,
     * such as when the receiver was never registered because loading failed, is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        try{
            mActivity.unregisterReceiver(mCacheReciver);
        }catch(Exception e){
        }
    }

    /**
     * 设置按钮状态
     */
    private void setButtonState()
    {
        if(mListData == null || mListData.isEmpty())
        {
            // With no data, the header button is hidden only when the activity reports pager page
            // 0; the no-data layout with its own disk space text then replaces the list layout.
            if(((CachingActivity)mActivity).getPagerCurrentNum() == 0)
            {
                mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
            }
            mLayoutDelete.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.GONE);

            LinearLayout mLayoutNoData = (LinearLayout)mRootView.findViewById(R.id.layout_no_data);
            mLayoutNoData.setVisibility(View.VISIBLE);
            setDiskSpace((TextView)mLayoutNoData.findViewById(R.id.tv_disk_space));
            ((LinearLayout)mRootView.findViewById(R.id.layout_cache)).setVisibility(View.GONE);
            return;
        } else {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mLayoutDelete.setVisibility(View.GONE);
        }

        // Select mode shows the delete bar and cancel text; normal mode shows the start bar and
        // delete icon.
        if(mSelectMode)
        {
            mLayoutDelete.setVisibility(View.VISIBLE);
            mLayoutNoDelete.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
        } else {
            mLayoutDelete.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);

        }
        //设置全部开始及全部暂停的文字
        //是否有全部开始的状态
        boolean hasPause = false;
        //是否有已经选中的状态
        boolean hasSelected = false;
        int groupCount = mListData.size();
        for(int i=0;i<groupCount;)
        {
            CacheGroupEntity group = mListData.get(i);
            int childCount = group.getCacheList().size();
            for (int j=0;j<childCount;)
            {
                CacheEntity cache = group.getCacheList().get(j);
                // Paused (0) or failed (3) counts as something to start, so a single such item
                // turns the button into start-all.
                if(cache.getState() == 0 || cache.getState() ==  3 )
                {
                    hasPause = true;
                }
                if(cache.isChecked())
                {
                    hasSelected = true;
                }
                j++;
            }
            i++;
        }
        if(hasPause)
        {
            mBtnStartAll.setText(R.string.cached_start_all);
        }
        else
        {
            mBtnStartAll.setText(R.string.cached_pause_all);
        }

        // startAll reads this to choose its direction.
        mStartAll = hasPause;
        //如果没有一个是被选中的状态，那么把按钮修改为全选
        if(!hasSelected)
        {
            // Once nothing is checked, an "all selected" state reverts to 0 with the select-all
            // label.
            if(mSelectState == 1)
            {
                mBtnSelectAll.setText(R.string.all_selected);
                mSelectState = 0;
            }
        }
    }

    /**
     * 统计已选择的项目数
     */
    private void doSelected()
    {
        mSelectCount = 0;
        int count = 0;
        int groupCount = mListData.size();
        for(int i=0;i<groupCount;i++)
        {
            CacheGroupEntity group = mListData.get(i);
            int childCount = group.getCacheList().size();
            for (int j=0;j<childCount;j++){
                CacheEntity cache = group.getCacheList().get(j);
                if(cache.isChecked())
                {
                    mSelectCount++;

                }
                count ++;
            }
        }
        // Example: four items, four checked, state 0 gives state 1. If one is then unchecked, 4 >
        // 3 gives state 0. With no items at all both counts are 0, so the first branch applies.
        if(count == mSelectCount && mSelectState == 0){
            mSelectState = 1;
            mBtnSelectAll.setText(R.string.all_deselectd);
        }else if(count > mSelectCount && mSelectState == 1){
            mSelectState = 0;
            mBtnSelectAll.setText(R.string.all_selected);
        }
        if(mSelectCount > 0) {
            // The count is appended in brackets, e.g. the delete text followed by "(2)".
            mBtnDelete.setText(getResources().getString(R.string.delete)+"("+mSelectCount+")");
        }else{
            mBtnDelete.setText(getResources().getString(R.string.delete));
        }
    }

    /**
     * 更新ListView
     */
    private void notifyDataSetChange(){
        if(mAdapter == null || isDestory){
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads mListData directly, with positions as ids; it is also the checked-change listener for
     * every row's checkbox.
     */
    private class CachingAdapter extends BaseExpandableListAdapter implements android.widget.CompoundButton.OnCheckedChangeListener{

        @Override
        public int getGroupCount() {
            return mListData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mListData.get(groupPosition).getCacheList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mListData.get(groupPosition).getCacheList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A new row is inflated unless convertView carries a ParentViewHolder tag; the group's
         * name and profession-level text are then bound.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            ParentViewHolder holder = null;
            CacheGroupEntity group =  mListData.get(groupPosition);
            if(convertView == null || (holder = (ParentViewHolder)convertView.getTag()) == null){
                convertView = View.inflate(mActivity, R.layout.caching_parent_list_item_layout, null);
                holder = new ParentViewHolder();
                holder.chkSelect = (CheckBox)convertView.findViewById(R.id.chk_select);
                holder.ivLession = (ImageView)convertView.findViewById(R.id.iv_lession);
                holder.tvSubject = (TextView)convertView.findViewById(R.id.tv_subject);
                holder.tvProfessionLevel = (TextView)convertView.findViewById(R.id.tv_profession_level);
            }
            holder.tvSubject.setText(group.getName());
            holder.tvProfessionLevel.setText(group.getProfessionName() + "-" + group.getLevelName());
            holder.checkPosition = groupPosition;
            // The holder goes on the checkbox's tag so onCheckedChanged can tell a group box from
            // an item box and find its position.
            holder.chkSelect.setTag(holder);

            // The checkbox appears only in select mode, reflecting the group's flag.
            if(mSelectMode){
                holder.chkSelect.setVisibility(View.VISIBLE);
                holder.chkSelect.setChecked(group.isChecked());
            }else{
                holder.chkSelect.setVisibility(View.GONE);
            }
            holder.chkSelect.setOnCheckedChangeListener(this);

            // 加载封面图
            if(group.getImgUrl() != null && group.getImgUrl().length() > 0){
                // The cover is loaded only when a URL is present, resized to 180 by 180 and
                // center-cropped.
                Picasso.with(WepassApplication.getContext()).load(group.getImgUrl()).resize(180, 180).centerCrop().into(holder.ivLession);
            }

            return convertView;
        }

        /**
         * Binds one cache item: title, checkbox in select mode, progress bar, state text and
         * downloaded/total size.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            CacheGroupEntity group = mListData.get(groupPosition);
            CacheEntity cache = mListData.get(groupPosition).getCacheList().get(childPosition);

            if(convertView == null || (holder = (ChildViewHolder)convertView.getTag()) == null){
                convertView = View.inflate(mActivity, R.layout.caching_child_list_item_layout, null);
                holder = new ChildViewHolder();
                holder.chkSelect = (CheckBox)convertView.findViewById(R.id.chk_select);
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_cache_name);
                holder.tvButton = (TextView)convertView.findViewById(R.id.tv_button);
                holder.pbCaching = (ProgressBar)convertView.findViewById(R.id.pb_caching);
                holder.tvState = (TextView)convertView.findViewById(R.id.tv_cache_state);
                holder.tvProgressSize = (TextView)convertView.findViewById(R.id.tv_progress_size);
            }
            holder.tvTitle.setText(cache.getName());
            holder.parentPosition = groupPosition;
            holder.checkPosition  = childPosition;
            holder.chkSelect.setTag(holder);

            // In select mode a checked group forces its item boxes to show checked, whatever the
            // item's own flag.
            if(mSelectMode){
                holder.tvButton.setVisibility(View.INVISIBLE);
                holder.chkSelect.setVisibility(View.VISIBLE);
                if(group.isChecked()){
                    holder.chkSelect.setChecked(true);
                }else{
                    holder.chkSelect.setChecked(cache.isChecked());
                }
            }else{
                holder.chkSelect.setVisibility(View.GONE);
                holder.tvButton.setVisibility(View.VISIBLE);
            }

            holder.chkSelect.setOnCheckedChangeListener(this);

            // The maximum is set only while it is still 0; progress then counts downloaded files
            // out of getVideoCount.
            if(holder.pbCaching.getMax() == 0){
                holder.pbCaching.setMax(cache.getVideoCount());
            }

            holder.pbCaching.setProgress(cache.getDownloadFileNum());
            // State mapping: 1 shows pause/caching, 0 shows continue/paused, 3 shows
            // continue/failed, 2 shows pause/waiting.
            if(cache.getState()  == 1){
                holder.tvButton.setVisibility(View.VISIBLE);
                holder.tvButton.setText(R.string.pause);
                holder.tvState.setText(R.string.title_caching);
            }
            else if(cache.getState() == 0 ){
                holder.tvButton.setVisibility(View.VISIBLE);
                holder.tvButton.setText(R.string.goon);
                holder.tvState.setText(R.string.pause);
            }
            else if(cache.getState() == 3 ){
                holder.tvButton.setVisibility(View.VISIBLE);
                holder.tvButton.setText(R.string.goon);
                holder.tvState.setText(R.string.cache_fail);
            }
            else if(cache.getState() == 2){
                holder.tvButton.setVisibility(View.VISIBLE);
                holder.tvButton.setText(R.string.pause);
                holder.tvState.setText(R.string.cache_wait);
            }

            // The stored sizes are multiplied by 1024 before CacheManager.getTextBSize formats
            // them.
            String progressSize = CacheManager.getTextBSize(cache.getDownloadFileFinishSize() * 1024);
            String fileSize = CacheManager.getTextBSize(cache.getFileSize() * 1024);
            // Downloaded size is coloured, followed by "/" and the total size.
            holder.tvProgressSize.setText(Html.fromHtml("<font color=\"#DB3030\">" + progressSize + "</font>/" + fileSize));

            convertView.setBackgroundColor(getResources().getColor(R.color.activity_default_background_color));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * A group box changing from checked to unchecked clears all its items, and one changing
         * from unchecked to checked checks all of them. An item box sets its own flag, and
         * unchecking it also clears the group flag. The counts, buttons and rows are refreshed
         * afterwards.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // 组选中状态处理
            if(buttonView.getTag() instanceof ParentViewHolder)
            {
                ParentViewHolder  holder = (ParentViewHolder)buttonView.getTag();
                CacheGroupEntity group = mListData.get(holder.checkPosition);
                int childCount = mListData.get(holder.checkPosition).getCacheList().size();
                if(group.isChecked() && !isChecked){
                    for(int i=0;i<childCount;i++){
                        mListData.get(holder.checkPosition).getCacheList().get(i).setChecked(false);
                    }
                }else if(!group.isChecked() && isChecked)
                {
                    for(int i=0;i<childCount;i++)
                    {
                        mListData.get(holder.checkPosition).getCacheList().get(i).setChecked(true);
                    }
                }
                group.setChecked(isChecked);
            }else{
                // Any tag that is not a ParentViewHolder is taken as a ChildViewHolder, since only
                // these two are ever set on the checkboxes.
                ChildViewHolder holder = (ChildViewHolder)buttonView.getTag();
                CacheEntity cache = mListData.get(holder.parentPosition).getCacheList().get(holder.checkPosition);
                cache.setChecked(isChecked);

                // Example: in a fully checked group, unchecking one item clears the group flag so
                // getChildView stops forcing the other items to show checked.
                if(mListData.get(holder.parentPosition).isChecked() && !isChecked){
                    mListData.get(holder.parentPosition).setChecked(false);
                }
            }
            doSelected();
            setButtonState();
            // Calls the adapter's own notifyDataSetChanged directly, not the guarded wrapper in
            // the fragment.
            notifyDataSetChanged();
        }
    }

    /**
     * 组视图实例类
     */
    static class ParentViewHolder{
        /**复选框**/
        CheckBox chkSelect;
        /**课程封面**/
        ImageView ivLession;
        /**科目标题**/
        TextView tvSubject;
        /**专业层次**/
        TextView tvProfessionLevel;
        /**位置**/
        int checkPosition;
    }

    /**
     * Holds the views of one item row; parentPosition and checkPosition locate its entity in
     * mListData when its checkbox changes.
     */
    static class ChildViewHolder{
        CheckBox chkSelect;
        TextView tvTitle;
        TextView tvButton;
        /**进度条**/
        ProgressBar pbCaching;
        /**文件下载状态，缓存进度**/
        TextView tvState,tvProgressSize;
        int parentPosition;
        int checkPosition;
    }

    /**
     * Applies cache progress and state broadcasts to the matching entities; the work is posted to
     * the UI thread so mListData is only changed there.
     */
    private class CacheReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            mActivity.runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    // Every action reads the "id" extra; an id not found in the list is ignored.
                    String id = intent.getStringExtra("id");

                    // 获取缓存实体
                    if(intent.getAction().equals("cache.action.ts.finish") ){

                        CacheEntity cacheEntity = getCacheEntity(id);
                        // Progress updates carry the new state, defaulting to 1 (caching) when the
                        // extra is missing.
                        int state = intent.getIntExtra("state", 1);
                        if(cacheEntity == null){
                            return;
                        }
                        int downLoadFileNum = intent.getIntExtra("downLoadFileNum", 0);
                        double downLoadFileFinishSize = intent.getDoubleExtra("downLoadFileFinishSize", 0.0);
                        cacheEntity.setDownloadFileNum(downLoadFileNum);
                        cacheEntity.setDownloadFileFinishSize(downLoadFileFinishSize);
                        cacheEntity.setState(state);
                    }else if(intent.getAction().equals("cache.action.finish")){

                        for(int i=0; i<mListData.size(); i++)
                        {
                            CacheGroupEntity groupEntity = mListData.get(i);
                            for(int j=0; j<groupEntity.getCacheList().size();j++)
                            {
                                if(id.equals(groupEntity.getCacheList().get(j).getId()))
                                {
                                    groupEntity.getCacheList().remove(j);
                                    cleanUpGroup();
                                    // break leaves only the inner loop; the outer loop keeps
                                    // scanning the remaining groups.
                                    break;
                                }
                            }
                        }
                        // Once the last item has finished, the activity is closed.
                        if(mListData.size() == 0)
                        {
                            mActivity.finish();
                        }
                    }else if(intent.getAction().equals("cache.action.cache.fail"))
                    {

                        CacheEntity cacheEntity = getCacheEntity(id);
                        if(cacheEntity != null)
                        {
                            // Failure, caching and pending map to states 3, 1 and 2 respectively.
                            cacheEntity.setState(3);
                        }
                    }else if(intent.getAction().equals("cache.action.caching"))
                    {

                        CacheEntity cacheEntity = getCacheEntity(id);
                        if(cacheEntity != null)
                        {
                            cacheEntity.setState(1);
                        }
                    }else if(intent.getAction().equals("cache.action.pending"))
                    {

                        CacheEntity cacheEntity = getCacheEntity(id);
                        if(cacheEntity != null)
                        {
                            cacheEntity.setState(2);
                        }
                    }
                    // In select mode the list is not redrawn here; the updated entities appear at
                    // the next refresh.
                    if(!mSelectMode){
                        notifyDataSetChange();
                    }
                }
            });
        }
    }
}
