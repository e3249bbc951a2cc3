/*
 * Shows live-lesson downloads that have not yet finished decompressing, grouped by live id in an
 * expandable list, and lets the user pause or resume one item or all of them, or select items and
 * delete them. initData snapshots the download wrappers on a background thread, builds one group
 * wrapper per live id into mListData, then on the UI thread attaches CachingAdapter, registers
 * DownloadReceiver and starts DownloadService. Every broadcast the receiver gets only redraws the
 * list, and each redraw rereads progress and status from the shared DownloadInfo objects.
 * Selection is tracked by checked flags on groups and children plus the mSelectMode, mSelectState
 * and mSelectCount fields, which switchSelectMode, switchSelectState, doSelected and
 * setButtonState keep in step. The hosting activity must be a CachingActivity, because it supplies
 * the header views this fragment toggles.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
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

import com.bokecc.live.DownloadService;
import com.bokecc.live.manage.DownloadInfo;
import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;
import com.bokecc.live.util.download.Downloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;

/**
 * 缓存课程
 * 
 */
public class CachingLiveFragment extends BaseFragment implements View.OnClickListener {

    // View
    private View mRootView;
    /**
     * Expandable list found under android.R.id.list: groups are live ids, children are the
     * individual DownloadInfo entries.
     */
    private ExpandableListView mListView;
    /**
     * Bottom bar shown outside select mode (disk-space tip and start/pause-all button); it swaps
     * with mLayoutDelete.
     */
    private LinearLayout mLayoutNoDelete;
    private TextView mTvSpaceTip;
    private Button mBtnStartAll;
    /**
     * Bottom bar shown in select mode, holding the select-all and delete buttons.
     */
    private LinearLayout mLayoutDelete;
    private Button mBtnSelectAll;
    private Button mBtnDelete;
    /**
     * Header delete icon and cancel text belong to CachingActivity; they swap visibility whenever
     * the select mode changes.
     */
    private ImageView mIvDelete;
    private TextView mTvCancel;
    /**
     * Header right button borrowed from the activity, not inflated here; onClick compares ids
     * against it.
     */
    private FrameLayout mLayoutHeaderRightButton;
    // Data
    private LayoutInflater mInflater;
    /**
     * One synthetic DownloaderWrapper per live id, each carrying its children in
     * getDownloadInfoList. The adapter indexes straight into this list, so any removal must be
     * followed by notifyDataSetChange.
     */
    private List<DownloaderWrapper> mListData;
    /**
     * Number of checked children, recomputed only by doSelected; the delete button opens the
     * confirm dialog only when it is above zero.
     */
    private int mSelectCount;
    /**
     * True while "select all" is in effect; it decides whether the select-all button reads
     * all_selected or all_deselectd.
     */
    private boolean mSelectState;
    /**
     * When true, rows show checkboxes and hide their action text. switchSelectMode reads it before
     * flipping it, so its value picks which layout gets shown.
     */
    private boolean mSelectMode;
    /**
     * Index 0 is total and index 1 is available space, in MB as setDiskSpace formats them.
     */
    private double[] mSpaceSize;
    private CachingAdapter mAdapter;
    /**
     * Set by setButtonState to true when any child is paused (300) or failed (500); startAll then
     * resumes downloads instead of pausing them.
     */
    private boolean mStartAll = false;
    private CommonDialog mAlertDialog;
    /**
     * Flat snapshot of every download wrapper, including finished ones left out of mListData;
     * children are matched back to these by file name to change their status.
     */
    private ArrayList<DownloaderWrapper> downloaderWrapperList;
    private DownloadReceiver downloadReceiver;
    /**
     * Hand-off slot: the posted Runnable in getChildView stores a finished file name here just
     * before calling cleanSingleClass, which reads it.
     */
    private String fileName;
    /**
     * Supplies executeThread, the background runner used for loading, deleting and
     * start/pause-all.
     */
    private AppContext appContext = AppContext.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header views are fetched before the early returns, so they are set even when no view
        // is built; the casts require a CachingActivity host.
        mLayoutHeaderRightButton = ((CachingActivity) mActivity).getActivityRightButton();
        mIvDelete = ((CachingActivity) mActivity).getmIvDelete();
        mTvCancel = ((CachingActivity) mActivity).getmTvCancel();
        // A null container means the fragment has no place in a layout, so no view is inflated and
        // initView/initData do not run.
        if (container == null) {
            return null;
        }

        // The inflated root is kept in a field and returned on later calls, so initView and
        // initData run only once per fragment instance.
        if (mRootView != null) {
            return mRootView;
        }

        this.mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = this.mInflater.inflate(R.layout.fragment_caching_network, container, false);
        initView();
        return mRootView;
    }

    /**
     * Binds the views, routes the three bottom buttons to onClick, and then starts loading through
     * initData.
     */
    private void initView() {

        mListView = (ExpandableListView) mRootView.findViewById(android.R.id.list);
        mLayoutNoDelete = (LinearLayout) mRootView.findViewById(R.id.layout_no_delete);
        mTvSpaceTip = (TextView) mRootView.findViewById(R.id.tv_space_tip);
        mBtnStartAll = (Button) mRootView.findViewById(R.id.btn_start_all);
        mBtnStartAll.setOnClickListener(this);

        mLayoutDelete = (LinearLayout) mRootView.findViewById(R.id.layout_delete);
        mBtnSelectAll = (Button) mRootView.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        initData();

    }

    /**
     * Picks G or MB for each figure: a value above 1024 is divided by 1024. For example 2048.5
     * becomes "2.00G" and 512 becomes "512.00MB". The available figure is shown in red through
     * Html.fromHtml.
     */
    private void setDiskSpace(TextView tvDiskSpace) {
        mSpaceSize = AndroidUtils.getSDCardSize();
        String total;
        if (mSpaceSize[0] > 1024) {
            total = new StringBuilder().append(String.format("%.2f", mSpaceSize[0] / 1024)).append("G").toString();
        } else {

            total = new StringBuilder().append(String.format("%.2f", mSpaceSize[0])).append("MB").toString();
        }

        String avaiable;
        if (mSpaceSize[1] > 1024) {
            avaiable = new StringBuilder().append(String.format("%.2f", mSpaceSize[1] / 1024)).append("G").toString();
        } else {

            avaiable = new StringBuilder().append(String.format("%.2f", mSpaceSize[1])).append("MB").toString();
        }
        tvDiskSpace.setText(Html.fromHtml("可用<font color=\"#DB3030\">" + avaiable.toString() + "</font>/总空间" + total.toString()));
    }

    /**
     * Public so it can be called again from outside. Each call reloads both lists, replaces the
     * adapter and registers another receiver.
     */
    public void initData() {
        // The dialog is cancelled on the UI thread in both the success and the exception path.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);

        // Reading DataSet and grouping run off the UI thread. mListData and downloaderWrapperList
        // are assigned here and read later by UI callbacks.
        appContext.executeThread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Copying the map values into an ArrayList gives a fixed list to index,
                    // independent of later changes to the map.
                    downloaderWrapperList = new ArrayList<DownloaderWrapper>(DataSet.getDownloadWrapperMap().values());
                    mListData = new ArrayList<DownloaderWrapper>();
                    // key为直播id，value为ArrayList（DownloaderWrapper包括DownloadInfo）
                    Map<String, ArrayList<DownloaderWrapper>> liveMap = new HashMap<String, ArrayList<DownloaderWrapper>>();

                    // Groups by live id and skips finished items. For example, A(live 1), B(live
                    // 2) and C(live 1, status 12) give {1:[A], 2:[B]}.
                    for (int i = 0; i < downloaderWrapperList.size(); i++) {

                        // 12：解压完成
                        if (downloaderWrapperList.get(i).getStatus() != 12) {
                            // A list is only created when it receives an element, so every group
                            // list below has at least one entry.
                            ArrayList<DownloaderWrapper> downloaderWrappers = liveMap.get(downloaderWrapperList.get(i).getDownloadInfo().getLiveId());

                            if (null == downloaderWrappers) {
                                downloaderWrappers = new ArrayList<DownloaderWrapper>();
                                liveMap.put(downloaderWrapperList.get(i).getDownloadInfo().getLiveId(), downloaderWrappers);
                            }
                            downloaderWrappers.add(downloaderWrapperList.get(i));
                        }

                    }

                    // Group order follows HashMap iteration, which is unspecified, so groups may
                    // come out in any order between loads.
                    for (ArrayList<DownloaderWrapper> downloaderWrappers : liveMap.values()) {

                        // The group wrapper takes its live id, DownloadInfo and status from the
                        // first child; all children, the first included, are appended as its
                        // DownloadInfo list.
                        DownloaderWrapper downloaderWrapper = new DownloaderWrapper();
                        DownloaderWrapper firstWrapper = downloaderWrappers.get(0);
                        downloaderWrapper.setLiveId(firstWrapper.getDownloadInfo().getLiveId());
                        Log.e("ACE", "ID==" + firstWrapper.getDownloadInfo().getLiveId());
                        downloaderWrapper.setDownloadInfo(firstWrapper.getDownloadInfo());
                        downloaderWrapper.setStatus(firstWrapper.getStatus());
                        for (DownloaderWrapper wrapper : downloaderWrappers) {
                            downloaderWrapper.addDownloadInfoList(wrapper.getDownloadInfo());
                        }
                        mListData.add(downloaderWrapper);

                    }

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            LoadingProgressDialog.cancelLoadingDialog();
                            // When the fragment was destroyed during loading, the views and
                            // receiver are left alone; the dialog has already been cancelled.
                            if (isDestory) {
                                return;
                            }
                            setDiskSpace(mTvSpaceTip);
                            mAdapter = new CachingAdapter();
                            mListView.setAdapter(mAdapter);
                            // Every group is expanded so all children are visible without tapping.
                            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                mListView.expandGroup(i);
                            }
                            // Sets button labels and, when mListData is empty, switches to the
                            // no-data layout.
                            setButtonState();
                            // 注册广播接收器
                            downloadReceiver = new DownloadReceiver();
                            // The receiver is registered only after the adapter exists, so its
                            // refreshes have something to notify. onDestroy unregisters it.
                            mActivity.registerReceiver(downloadReceiver, new IntentFilter("com.service.action"));
                            // 启动service
                            Intent intent = new Intent(mActivity, DownloadService.class);
                            // The service is started after the list is bound; its broadcasts then
                            // drive list refreshes.
                            mActivity.startService(intent);

                        }
                    });
                } catch (Exception e) {
                    // On failure only the dialog is dismissed; no adapter is set, so the list
                    // stays empty.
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

        // Installed at once on the UI thread, before loading finishes; child clicks can only
        // arrive once the adapter has rows.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView arg0, View v, int groupPosition, int childPosition, long arg4) {
                // Positions index into mListData. The matching source wrapper is then found by
                // file name in the flat snapshot, and the first match wins.
                DownloadInfo downloadInfo = mListData.get(groupPosition).getDownloadInfoList().get(childPosition);

                DownloaderWrapper downloaderWrapper = null;
                for (int i = 0; i < downloaderWrapperList.size(); i++) {
                    if (downloadInfo.getFileName().equals(downloaderWrapperList.get(i).getFileName())) {
                        downloaderWrapper = downloaderWrapperList.get(i);
                        break;
                    }
                }
                // 暂停、失败或等待中的任务加入下载队列
                if (downloadInfo.getStatus() == 300 || downloadInfo.getStatus() == 500
                        || downloadInfo.getStatus() == 100) {

                    downloaderWrapper.setStatus(100);
                    DataSet.checkNewDownload(downloadInfo.getFileName());

                } else if (downloadInfo.getStatus() == 200) {// 点击暂停正在下载的任务
                    // 200 (shown as title_caching) pauses the transfer; status 13 resets the item
                    // so it downloads again. Any other status does nothing.
                    downloaderWrapper.pauseDownload();
                } else if (downloadInfo.getStatus() == 13) {
                    Toast.makeText(mActivity, "解压失败，文件重新加入下载队列", Toast.LENGTH_SHORT).show();
                    downloaderWrapper.resetDownloadStatus();

                }
                // Recomputes the start/pause-all label after the status change. Returning true
                // marks the click as handled.
                setButtonState();

                return true;
            }
        });

    }

    /**
     * Passing false forces the normal layout: mSelectMode is set true, so switchSelectMode takes
     * its first branch and flips the flag to false. Passing true simply toggles the current mode.
     */
    public void clickDeleteButton(boolean isSelectModel) {
        if (mListData == null || mListData.isEmpty()) {
            return;
        }

        if (!isSelectModel) {
            mSelectMode = true;
        }
        switchSelectMode();

    }

    /**
     * 设置header右侧按钮显示或者隐藏
     */
    public void setHeaderRightButtonVisibility() {
        if (mListData == null || mListData.isEmpty()) {
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);

        } else {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips between normal and select layouts based on the current mSelectMode, then inverts the
     * flag. Every group and child check is cleared, so each mode change starts from an empty
     * selection.
     */
    public void switchSelectMode() {

        if (mListData == null || mListData.isEmpty()) {
            return;
        }
        // Resets the delete label, which doSelected may have set to "delete(n)".
        mBtnDelete.setText(getResources().getString(R.string.delete));
        if (mSelectMode) {
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.VISIBLE);
            mLayoutDelete.setVisibility(View.GONE);
        } else {
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            mLayoutNoDelete.setVisibility(View.GONE);
            mLayoutDelete.setVisibility(View.VISIBLE);

        }

        mSelectMode = !mSelectMode;

        int courseSize = mListData.size();
        for (int i = 0; i < courseSize; i++) {
            DownloaderWrapper course = mListData.get(i);
            course.setChecked(false);
            int classSize = course.getDownloadInfoList().size();
            for (int j = 0; j < classSize; j++) {
                DownloadInfo classInfo = course.getDownloadInfoList().get(j);
                classInfo.setChecked(false);
            }
        }
        notifyDataSetChange();
    }

    /**
     * Toggles select-all and writes the new value into every group and child flag. doSelected then
     * recounts, which also updates the delete label.
     */
    private void switchSelectState() {

        if (mListData == null || mListData.isEmpty()) {
            return;
        }

        if (mSelectState == false) {
            mSelectState = true;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectState == true) {
            mSelectState = false;
            mBtnSelectAll.setText(R.string.all_selected);
        }

        int courseSize = mListData.size();
        for (int i = 0; i < courseSize; i++) {
            DownloaderWrapper courseInfo = mListData.get(i);
            // Each group is marked checked before its children are visited; the loop below then
            // overwrites this with the new select-all value for every group that has children.
            courseInfo.setChecked(true);
            int classSize = courseInfo.getDownloadInfoList().size();
            for (int j = 0; j < classSize; j++) {

                if (mSelectState == true) {
                    courseInfo.setChecked(true);
                    DownloadInfo classInfo = courseInfo.getDownloadInfoList().get(j);
                    classInfo.setChecked(true);
                } else {
                    courseInfo.setChecked(false);
                    DownloadInfo classInfo = courseInfo.getDownloadInfoList().get(j);
                    classInfo.setChecked(false);
                }
            }
        }

        doSelected();
        notifyDataSetChange();
    }

    /**
     * Removes checked children in place, then drops groups that end up empty. classSize counts visits,
     * and k only advances past kept items. Example: [a✓, b, c✓] removes a, keeps b, then removes
     * c, leaving [b] after three visits.
     */
    private void delete() {

        if (mListData == null || mListData.isEmpty()) {
            return;
        }
        // size counts the groups still to visit, while i only advances past groups that are kept,
        // the same scheme as the child loop.
        int size = mListData.size();

        final List<String> fileNameList = new ArrayList<String>();

        for (int i = 0; size > 0;) {
            int classSize = mListData.get(i).getDownloadInfoList().size();

            int k = 0;

            while (classSize > 0) {

                DownloadInfo classInfo = mListData.get(i).getDownloadInfoList().get(k);
                if (classInfo.isChecked()) {
                    mListData.get(i).getDownloadInfoList().remove(k);
                    fileNameList.add(classInfo.getFileName());
                } else {
                    k++;
                }
                classSize--;
                // Each visited child is unchecked, whether it is kept or removed.
                classInfo.setChecked(false);
            }

            // A group whose last child was removed is dropped, so no empty group remains after
            // delete.
            if (mListData.get(i).getDownloadInfoList() == null || mListData.get(i).getDownloadInfoList().isEmpty()) {
                mListData.remove(i);
            } else {
                i++;
            }
            size--;
        }

        // The rows have already been removed from mListData on the UI thread; only the DataSet
        // removal runs in the background.
        if (fileNameList.size() > 0) {

            LoadingProgressDialog.showLoadingProgressDialog(mActivity);
            appContext.executeThread(new Runnable() {

                @Override
                public void run() {
                    // 队列中删除fileName文件
                    for (int i = 0; i < fileNameList.size(); i++) {

                        DataSet.removeDownloadInfo(fileNameList.get(i));

                    }

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                            // Leaves select mode. Setting mSelectState true and then calling
                            // setButtonState with nothing checked resets it to false and relabels
                            // the button all_selected.
                            mSelectMode = false;
                            mSelectState = true;
                            setButtonState();
                            notifyDataSetChange();

                        }
                    });
                }
            });
        } else {
            // Reached when no child was checked; the application context is used for the toast.
            Toast.makeText(WepassApplication.getInstance(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 全部开始或全部暂停
     */
    private void startAll() {
        if (mListData == null || mListData.isEmpty()) {
            return;
        }
        // Called first so that mStartAll reflects the current statuses before the loop reads it.
        setButtonState();
        int size = mListData.size();

        final List<String> fileNameList = new ArrayList<String>();

        for (int i = 0; i < size; i++) {
            DownloaderWrapper courseInfo = mListData.get(i);
            int classSize = courseInfo.getDownloadInfoList().size();

            for (int j = 0; j < classSize; j++) {
                DownloadInfo classInfo = courseInfo.getDownloadInfoList().get(j);

                // The status change is made at once on the UI thread. Resuming marks 300/500
                // wrappers as 200; pausing marks 200/100 wrappers as 300. Every wrapper with a
                // matching name is changed.
                if (mStartAll) {
                    if (classInfo.getStatus() == 300 || classInfo.getStatus() == 500) {

                        for (int k = 0; k < downloaderWrapperList.size(); k++) {
                            if (classInfo.getFileName().equals(downloaderWrapperList.get(k).getFileName())) {
                                downloaderWrapperList.get(k).setStatus(200);
                            }

                        }
                    }
                } else {
                    if (classInfo.getStatus() == 200 || classInfo.getStatus() == 100) {
                        for (int k = 0; k < downloaderWrapperList.size(); k++) {
                            if (classInfo.getFileName().equals(downloaderWrapperList.get(k).getFileName())) {
                                downloaderWrapperList.get(k).setStatus(300);
                            }

                        }
                    }
                }
                // Each child's file name is collected whatever its status, so the background pass
                // below covers all children.
                fileNameList.add(classInfo.getFileName());

            }
        }

        if (fileNameList.size() > 0) {
            LoadingProgressDialog.showLoadingProgressDialog(mActivity);
            appContext.executeThread(new Runnable() {

                @Override
                public void run() {
                    // Resuming sets every matched wrapper to 100 and queues it with
                    // checkNewDownload; pausing calls pauseDownload on each match.
                    if (mStartAll) {
                        for (int i = 0; i < fileNameList.size(); i++) {
                            for (int k = 0; k < downloaderWrapperList.size(); k++) {
                                if (fileNameList.get(i).equals(downloaderWrapperList.get(k).getFileName())) {
                                    downloaderWrapperList.get(k).setStatus(100);
                                    // 加入下载队列
                                    DataSet.checkNewDownload(fileNameList.get(i));

                                }
                            }

                        }
                    } else {
                        for (int i = 0; i < fileNameList.size(); i++) {
                            for (int k = 0; k < downloaderWrapperList.size(); k++) {
                                if (fileNameList.get(i).equals(downloaderWrapperList.get(k).getFileName())) {

                                    // 暂停下载
                                    downloaderWrapperList.get(k).pauseDownload();
                                }
                            }
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                            // setButtonState recomputes mStartAll from the new statuses, so the
                            // button label follows the result.
                            setButtonState();
                            notifyDataSetChange();
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            switchSelectMode();

        } else if (v.getId() == mBtnSelectAll.getId()) {
            switchSelectState();

        } else if (v.getId() == mBtnDelete.getId()) {
            if (mSelectCount > 0) {
                showAlertDialog();
            }

        } else if (v.getId() == mBtnStartAll.getId()) {

            startAll();

        }

    }

    /**
     * The dialog is built once and cached; later calls reuse it through show. Confirming dismisses
     * it and then runs delete.
     */
    private void showAlertDialog() {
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

    /**
     * class缓存全部缓存完成则删除该course
     */
    private void cleanUpGroup() {
        int size = mListData.size();

        for (int i = 0; size > 0;) {
            DownloaderWrapper group = mListData.get(i);
            if (null == group.getDownloadInfoList() || group.getDownloadInfoList().size() == 0) {
                mListData.remove(i);
            } else {
                i++;
            }

            size--;
        }
        notifyDataSetChange();
    }

    /**
     * 单个删除缓存完成
     */
    private void cleanSingleClass() {

        for (int i = 0; i < mListData.size(); i++) {

            DownloaderWrapper courseInfo = mListData.get(i);
            for (int j = 0; j < courseInfo.getDownloadInfoList().size(); j++) {
                DownloadInfo classInfo = courseInfo.getDownloadInfoList().get(j);

                if (fileName.equals(classInfo.getFileName())) {

                    courseInfo.getDownloadInfoList().remove(j);
                    cleanUpGroup();
                    break;
                }

            }

        }
        // 如果全部删除完毕则finish
        if (mListData.size() == 0) {
            // Closes the whole activity once no download remains in this list.
            mActivity.finish();
        }

    }

    /**
     * Every broadcast matching the registered action just redraws the list. Row content is reread
     * from the shared DownloadInfo objects in getChildView.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 列表刷新
                    notifyDataSetChange();

                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows when returning to the screen. It does nothing before the adapter exists.
        notifyDataSetChange();
    }

    /**
     * Set in onDestroy. The load callback and notifyDataSetChange check it so they don't touch
     * views after destruction.
     */
    private boolean isDestory;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // unregisterReceiver throws when the receiver was never registered, for example if loading
        // had not finished; that exception is swallowed.
        try {
            mActivity.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }

    }

    /**
     * With data, it sets the layouts for the current mode, derives mStartAll and the
     * start/pause-all label from child statuses, and resets select-all when nothing is checked.
     * Without data, it shows the no-data layout.
     */
    private void setButtonState() {
        if (mListData != null && !mListData.isEmpty()) {

            // A VISIBLE header button stays VISIBLE; any other state, GONE included, becomes
            // INVISIBLE.
            if (mLayoutHeaderRightButton.getVisibility() != View.VISIBLE) {
                mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
            } else {
                mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            }
            mLayoutDelete.setVisibility(View.GONE);
            if (mSelectMode) {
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

            // 是否有暂停或失败的任务
            boolean hasStartOrProgress = false;
            // 是否有选中项
            boolean isSlected = false;
            int size = mListData.size();
            for (int i = 0; i < size; i++) {
                DownloaderWrapper course = mListData.get(i);
                int classSize = course.getDownloadInfoList().size();
                for (int j = 0; j < classSize; j++) {
                    DownloadInfo classInfo = course.getDownloadInfoList().get(j);
                    // 全部开（暂）
                    if (classInfo.getStatus() == 300 || classInfo.getStatus() == 500) {
                        hasStartOrProgress = true;
                    }

                    // 选中
                    if (classInfo.isChecked()) {
                        isSlected = true;
                    }
                }
            }
            // 全部开（暂）
            if (hasStartOrProgress) {
                mBtnStartAll.setText(R.string.cached_start_all);
            } else {
                mBtnStartAll.setText(R.string.cached_pause_all);
            }
            mStartAll = hasStartOrProgress;

            // Keeps mSelectState honest after checks are cleared elsewhere, for example after
            // delete or a status change.
            if (!isSlected && mSelectState == true) {
                mBtnSelectAll.setText(R.string.all_selected);
                mSelectState = false;
            }
        } else {

            // Only when the activity's pager is on page 1 is the header button hidden, which
            // leaves other pages' header state alone.
            if (((CachingActivity) mActivity).getPagerCurrentNum() == 1) {
                mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
            }

            mLayoutDelete.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.GONE);
            LinearLayout llNoData = (LinearLayout) mRootView.findViewById(R.id.layout_no_data);
            llNoData.setVisibility(View.VISIBLE);
            // This TextView lives inside the no-data layout and is separate from the mTvSpaceTip
            // field; the no-data screen gets its own disk-space text.
            TextView mTvSpaceTip = (TextView) llNoData.findViewById(R.id.tv_disk_space);
            setDiskSpace(mTvSpaceTip);
            LinearLayout llNoCache = (LinearLayout) mRootView.findViewById(R.id.layout_cache);
            llNoCache.setVisibility(View.GONE);

        }
    }

    /**
     * Counts checked and total children, then syncs select-all. For example, with 3 of 3 checked
     * and mSelectState false, it turns true and reads all_deselectd; unchecking one turns it back
     * to false.
     */
    private void doSelected() {
        mSelectCount = 0;

        int size = mListData.size();
        int clist_size = 0;

        for (int i = 0; i < size; i++) {
            DownloaderWrapper courseInfo = mListData.get(i);
            int classSize = courseInfo.getDownloadInfoList().size();
            for (int k = 0; k < classSize; k++) {
                DownloadInfo classInfo = courseInfo.getDownloadInfoList().get(k);

                if (classInfo.isChecked()) {
                    mSelectCount++;
                }
                clist_size++;
            }
        }

        if (clist_size == mSelectCount && mSelectState == false) {
            mSelectState = true;
            mBtnSelectAll.setText(R.string.all_deselectd);

        } else if (mSelectCount < clist_size && mSelectState == true) {
            mSelectState = false;
            mBtnSelectAll.setText(R.string.all_selected);
        }

        if (mSelectCount > 0) {
            // With two checked children the label becomes the delete string followed by "(2)".
            mBtnDelete.setText(getResources().getString(R.string.delete) + "(" + mSelectCount + ")");
        } else {
            mBtnDelete.setText(getResources().getString(R.string.delete));
        }

    }

    /**
     * Reads mListData directly by position and writes checkbox changes back into the group and
     * child checked flags.
     */
    private class CachingAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

        @Override
        public int getGroupCount() {
            return mListData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mListData.get(groupPosition).getDownloadInfoList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mListData.get(groupPosition).getDownloadInfoList().get(childPosition);
        }

        /**
         * Ids are just positions and hasStableIds is false, so the list cannot track rows across
         * removals by id.
         */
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentViewHolder holder;
            DownloaderWrapper group = mListData.get(groupPosition);

            // A new holder is built when there is no reusable view carrying a holder tag.
            if (convertView == null || (ParentViewHolder) convertView.getTag() == null) {
                convertView = View.inflate(mActivity, R.layout.caching_parent_list_item_layout, null);
                holder = new ParentViewHolder();

                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.ivLession = (ImageView) convertView.findViewById(R.id.iv_lession);
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tvProfessionLevel = (TextView) convertView.findViewById(R.id.tv_profession_level);

            } else {
                holder = (ParentViewHolder) convertView.getTag();
            }

            holder.tvSubject.setText(group.getLiveName());
            holder.tvProfessionLevel.setText(group.getProfessionName() + "-" + group.getLevelName());
            // The holder, which stores the group position, is put on the checkbox tag so
            // onCheckedChanged can find the group from the CompoundButton alone.
            holder.checkPosition = groupPosition;
            holder.chkSelect.setTag(holder);
            if (mSelectMode) {
                holder.chkSelect.setVisibility(View.VISIBLE);
                holder.chkSelect.setChecked(group.isChecked());
            } else {
                holder.chkSelect.setVisibility(View.GONE);
            }

            // The listener is attached after setChecked, so restoring a freshly inflated box from
            // the model does not go through onCheckedChanged.
            holder.chkSelect.setOnCheckedChangeListener(this);

            // 获取课程图片并显示
            if (null != group.getBackgroundUrl() && group.getBackgroundUrl().length() > 0) {
                // Loaded only when a background URL is non-empty. It is cropped to 300x300, with
                // the same image used as placeholder and on error.
                Picasso.with(WepassApplication.getContext()).load(group.getBackgroundUrl()).placeholder(R.mipmap.default_course_question)
                        .resize(300, 300).centerCrop().error(R.mipmap.default_course_question).into(holder.ivLession);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childHolder;
            DownloaderWrapper group = mListData.get(groupPosition);

            DownloadInfo info = mListData.get(groupPosition).getDownloadInfoList().get(childPosition);
            if (convertView == null || (ChildViewHolder) convertView.getTag() == null) {
                convertView = View.inflate(mActivity, R.layout.caching_child_list_item_layout, null);

                childHolder = new ChildViewHolder();
                childHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                childHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_name);
                childHolder.tvButton = (TextView) convertView.findViewById(R.id.tv_button);
                childHolder.pbCaching = (ProgressBar) convertView.findViewById(R.id.pb_caching);
                childHolder.tvState = (TextView) convertView.findViewById(R.id.tv_cache_state);
                childHolder.tvProgressSize = (TextView) convertView.findViewById(R.id.tv_progress_size);

            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            childHolder.tvTitle.setText(info.getRoomName());

            childHolder.parentPosition = groupPosition;

            childHolder.checkPosition = childPosition;

            childHolder.chkSelect.setTag(childHolder);
            if (mSelectMode) {
                childHolder.tvButton.setVisibility(View.INVISIBLE);
                childHolder.chkSelect.setVisibility(View.VISIBLE);

                // A checked group forces its child box to show checked, whatever the child's own
                // flag holds.
                if (group.isChecked()) {

                    childHolder.chkSelect.setChecked(true);

                } else {
                    childHolder.chkSelect.setChecked(info.isChecked());

                }
            } else {
                childHolder.chkSelect.setVisibility(View.GONE);
                childHolder.tvButton.setVisibility(View.VISIBLE);
            }

            childHolder.chkSelect.setOnCheckedChangeListener(this);

            // start and end are byte counts. For example, 25 MB of 100 MB gives process 25; when
            // end is 0 the percentage stays 0, avoiding a division by zero.
            long current = info.getStart();
            long total = info.getEnd();

            int status = info.getStatus();

            int process = 0;
            if (total > 0) {
                process = (int) (current * 100 / total);
            }

            // DOWNLOADED and every status below 100 (the decompression stages 10 to 13) are drawn
            // as complete, with current shown equal to total.
            if (status == Downloader.DOWNLOADED || status < 100) {

                current = total;
                process = 100;
            }

            childHolder.pbCaching.setMax(100);

            if (status == Downloader.DOWNLOADED || status < 100) {

                childHolder.pbCaching.setProgress(100);
            } else {
                childHolder.pbCaching.setProgress(process);

            }

            // formatFileSize renders both byte counts in readable units for the "done/total" text.
            String progressSize = Formatter.formatFileSize(mActivity, current) + "/" + Formatter.formatFileSize(mActivity, total);
            childHolder.tvProgressSize.setText(progressSize);

            // Download statuses show an action label and a state label; the decompression statuses
            // 10 to 12 hide the action text.
            if (info.getStatus() == 200) {
                childHolder.tvButton.setVisibility(View.VISIBLE);
                childHolder.tvButton.setText(R.string.pause);
                childHolder.tvState.setText(R.string.title_caching);
            } else if (info.getStatus() == 300) {
                childHolder.tvButton.setVisibility(View.VISIBLE);
                childHolder.tvButton.setText(R.string.goon);
                childHolder.tvState.setText(R.string.pause);
            } else if (info.getStatus() == 500) {
                childHolder.tvButton.setVisibility(View.VISIBLE);
                childHolder.tvButton.setText(R.string.goon);
                childHolder.tvState.setText(R.string.cache_fail);
            } else if (info.getStatus() == 100) {
                childHolder.tvButton.setVisibility(View.VISIBLE);
                childHolder.tvButton.setText(R.string.pause);
                childHolder.tvState.setText(R.string.cache_wait);
            } else if (info.getStatus() == 10) {
                childHolder.tvButton.setVisibility(View.GONE);
                childHolder.tvState.setText(R.string.decompression_wait);
            } else if (info.getStatus() == 11) {
                childHolder.tvButton.setVisibility(View.GONE);
                childHolder.tvState.setText(R.string.decompressioning_wait);
            } else if (info.getStatus() == 12) {
                childHolder.tvButton.setVisibility(View.GONE);
                childHolder.tvState.setText(R.string.decompression_complete);
                // A row reaching status 12 is removed after the current layout pass. cleanSingleClass
                // changes mListData and may finish the activity.
                final String completedName = info.getFileName();
                mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        // The field is assigned just before the call because cleanSingleClass
                        // reads the name from fileName, not from a parameter.
                        fileName = completedName;
                        cleanSingleClass();
                    }
                });
            }
            Log.e("ACE", "getStatus==" + info.getStatus());
            // The background is set on every bind, so reused and new rows look the same.
            convertView.setBackgroundColor(getResources().getColor(R.color.activity_default_background_color));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DownloaderWrapper courseInfo;
            int i;
            if (buttonView.getTag() instanceof ParentViewHolder) {
                ParentViewHolder holder = (ParentViewHolder) buttonView.getTag();
                courseInfo = mListData.get(holder.checkPosition);
                int size = mListData.get(holder.checkPosition).getDownloadInfoList().size();
                if (courseInfo.isChecked() && !isChecked) {

                    for (int j = 0; j < size; j++) {
                        DownloadInfo classInfo = mListData.get(holder.checkPosition).getDownloadInfoList().get(j);

                        classInfo.setChecked(false);
                    }
                } else if (!courseInfo.isChecked() && isChecked) {
                    for (i = 0; i < size; i++) {
                        DownloadInfo classInfo = mListData.get(holder.checkPosition).getDownloadInfoList().get(i);

                        classInfo.setChecked(true);
                    }
                }

                courseInfo.setChecked(isChecked);

            } else {
                ChildViewHolder holder = (ChildViewHolder) buttonView.getTag();
                DownloadInfo classInfo = mListData.get(holder.parentPosition).getDownloadInfoList().get(holder.checkPosition);
                classInfo.setChecked(isChecked);

                if (mListData.get(holder.parentPosition).isChecked() && !isChecked) {
                    mListData.get(holder.parentPosition).setChecked(false);
                }
            }

            // Recounts the selection, refreshes the buttons and redraws the list so group and
            // child boxes agree.
            doSelected();
            setButtonState();
            notifyDataSetChanged();
        }

    }

    /**
     * 父容器
     */
    static class ParentViewHolder {
        /**
         * Group index into mListData, refreshed on every bind because views can be rebound to
         * other groups.
         */
        int checkPosition;
        // 选中
        CheckBox chkSelect;
        // 封面
        ImageView ivLession;
        // 专业&级别
        TextView tvProfessionLevel;
        // 学科
        TextView tvSubject;

    }

    /**
     * 子容器
     */
    static class ChildViewHolder {
        // 选中
        CheckBox chkSelect;
        /**
         * parentPosition indexes mListData and checkPosition indexes that group's children; both
         * are rewritten on each bind.
         */
        int parentPosition;
        int checkPosition;

        // 标题
        TextView tvTitle;
        // 缓存数
        TextView tvProgressSize;
        /**
         * The progress bar uses a 0 to 100 scale, set in getChildView.
         */
        ProgressBar pbCaching;
        /**
         * Action text (pause or goon) that is hidden in select mode and during decompression.
         */
        TextView tvButton;
        TextView tvState;

    }

    /**
     * Guarded so calls before loading, when there is no adapter, or after onDestroy do nothing.
     */
    private void notifyDataSetChange() {
        if (mAdapter != null && !isDestory)
            mAdapter.notifyDataSetChanged();
    }
}
