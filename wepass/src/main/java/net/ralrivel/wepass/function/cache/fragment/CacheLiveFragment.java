/*
 * Shows cached live-stream downloads as a grid with one cell per live id, and shows unfinished
 * downloads in a single banner row that can be opened, selected and deleted. onResume and each
 * download broadcast call refreshView. It rereads every DownloaderWrapper from DataSet, merges the
 * status-12 entries into one synthetic wrapper per live id in downloaderWrapperListNoFinish,
 * counts the other entries into mCachingNum and shows the first of them in the banner. Selection
 * mode is switched on by the host CacheMainActivity or by a long press. updateSelectMode,
 * doSelected and updateSelectState then keep the checkboxes, mSelectCount and the bottom buttons
 * in step. delete removes the chosen file names from DataSet and rebuilds the page.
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

import com.bokecc.live.DownloadService;
import com.bokecc.live.manage.DownloadInfo;
import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;
import com.bokecc.live.util.download.Downloader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonLiveCachedActivity;

/**
 * CacheLiveFragment是直播缓存列表fragment,控制直播缓存视频的各种状态
 * 包括已经缓存完的，正在下载的等交互
 */
public class CacheLiveFragment extends BaseFragment implements View.OnClickListener {

  /**
   * 缓存完成后的列表的adapter
   */
  private CachedAdapter mAdapter;
  /**
   * 正在下载的实体
   */
  private DownloaderWrapper mCachingEntity;
  /**
   * 所有下载任务的列表实体
   */
  private ArrayList<DownloaderWrapper> downloaderWrapperList;
  /**
   * 缓存完成的列表（按直播分组）
   */
  private ArrayList<DownloaderWrapper> downloaderWrapperListNoFinish = new ArrayList<DownloaderWrapper>();

  /**
   * 布局加载
   */
  private LayoutInflater mInflater;
  /**
   * 根视图
   */

  private View mRootView;
  /**
   * 正在下载的提示栏
   */
  private LinearLayout mLayoutCaching;
  /**
   * 缓存完成时的列表
   */
  private GridView mListView;
  /**
   * 下载进度栏，在mLayoutCaching内
   */
  private RelativeLayout mLayoutProgress;
  /**
   * 无缓存时的提醒
   */
  private LinearLayout mLayoutNoData;
  /**
   * 点击删除时底部的功能按钮
   */
  private LinearLayout mLayoutBtn;
  /**
   * activity 头部的编辑按钮，mLayoutHeaderRightButton是外层容器
   */
  private TextView mTvCancel;
  private FrameLayout mLayoutHeaderRightButton;
  /**
   * Delete icon owned by the host activity's header; it is visible outside selection mode and
   * swapped for mTvCancel inside it.
   */
  private ImageView mIvDelete;
  private RelativeLayout mLayoutCached;
  /**
   * Bottom-bar buttons inside mLayoutBtn; mBtnDelete's label carries the selected count, such as
   * delete（5）.
   */
  private Button mBtnSelectAll;
  private Button mBtnDelete;

  /**
   * 正在下载的数量小圆点
   */
  private TextView mTvCachingNum;
  /**
   * Banner texts and progress bar, all filled from mCachingEntity in refreshView.
   */
  private TextView mTvCacheName;
  private TextView mTvCacheState;
  private TextView mTvProgressSize;
  private TextView mTvDiskSpac;
  private ProgressBar pbCaching;
  /**
   * Banner checkbox; when checked, doSelected counts all mCachingNum unfinished downloads as
   * selected, and delete removes every entry whose status is not 12.
   */
  private CheckBox mChkCachingSelect;
  /**
   * 正在下载的任务计算数量
   */
  private int mCachingNum = 0;
  /**
   * Built on the first showAlertDialog call and reused afterwards.
   */
  private CommonDialog mAlertDialog;
  /**
   * Count of single downloads chosen: mCachingNum if the banner checkbox is checked, plus the
   * info-list size of each checked group; delete acts only when it is above zero.
   */
  private int mSelectCount;
  /**
   * Either 0 or 1; 1 means the select-all button currently reads deselect-all, and doSelected
   * realigns it when the selection changes by hand.
   */
  private int mSelectState;

  /**
   * 是否为删除状态
   */
  public boolean mIsSelectionMode;
  /**
   * 下载状态广播接收器
   */
  private DownloadReceiver downloadReceiver;

  /**
   * onCreateView() 加载布局
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Header views are fetched before the container check, on every call, so the host must be a
    // CacheMainActivity or the cast throws.
    mLayoutHeaderRightButton = ((CacheMainActivity) mActivity).getActivityRightButton();
    mIvDelete = ((CacheMainActivity) mActivity).getmIvDelete();
    mTvCancel = ((CacheMainActivity) mActivity).getmTvCancel();
    // Without a container the fragment returns no view.
    if (container == null)
      return null;
    // The inflated root is kept across calls, so initView and its listeners run only once per
    // fragment instance.
    if (mRootView != null)
      return mRootView;
    mInflater = inflater;
    mRootView = mInflater.inflate(R.layout.fragment_cache_network, container, false);
    initView();
    return mRootView;
  }

  /**
   * onResume() 初始化数据
   */
  @Override
  public void onResume() {
    // Data and adapter are set up on each resume, so results of work done in other screens appear
    // on return.
    super.onResume();
    initData();
    // refreshView only increments mCachingNum, so it must be zeroed first or the count would grow
    // on every resume.
    mCachingNum = 0;
    refreshView();
  }

  /**
   * initData() 初始化数据
   */
  private void initData() {
    // The adapter is created once; later calls only ask the grid to redraw from the current lists.
    if (mAdapter == null) {
      mAdapter = new CachedAdapter();
      //设置适配器
      mListView.setAdapter(mAdapter);
    } else {
      //表示之前已经设置过适配器
      mAdapter.notifyDataSetChanged();
    }
    // The receiver is registered once, on the host activity, for the action com.service.action,
    // and DownloadService is started at that point; onDestroy unregisters it.
    if (downloadReceiver == null) {
      downloadReceiver = new DownloadReceiver();
      mActivity.registerReceiver(downloadReceiver, new IntentFilter("com.service.action"));
      Intent cacheIntent = new Intent(mActivity, DownloadService.class);
      mActivity.startService(cacheIntent);
    }

  }

  /**
   * initView() 初始化控件
   */
  private void initView() {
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

    mChkCachingSelect = (CheckBox) mRootView.findViewById(R.id.chk_caching_select);
    mChkCachingSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        doSelected();
      }
    });
    mLayoutCaching = (LinearLayout) mRootView.findViewById(R.id.layout_caching);
    mLayoutCaching.setOnClickListener(this);
    mLayoutBtn = (LinearLayout) mRootView.findViewById(R.id.layout_bottom_buttons);
    mTvDiskSpac = (TextView) mLayoutNoData.findViewById(R.id.tv_disk_space);
    setDiskSpace();
  }

  /**
   * 设置SD卡的空间信息
   */
  private void setDiskSpace() {
    // The code treats index 0 as total space and index 1 as available space, in megabytes. Values
    // over 1024 are divided into gigabytes: 2048.0 gives 2.00G, while 512.5 stays 512.50MB.
    double[] sdCardSize = AndroidUtils.getSDCardSize();
    String disk = (sdCardSize[0] > 1024) ? String.format("%.2f", sdCardSize[0] / 1024) + "G" : String.format("%.2f", sdCardSize[0]) + "MB";
    disk = disk.toString();
    String available = (sdCardSize[1] > 1024) ? String.format("%.2f", sdCardSize[1] / 1024) + "G" : String.format("%.2f", sdCardSize[1]) + "MB";
    available = available.toString();
    // The font tag colours only the available figure; Html.fromHtml turns the markup into styled
    // text.
    String s = "可用<font color=\"#DB3030\">" + available + " </font> / 总空间" + disk;
    mTvDiskSpac.setText(Html.fromHtml(s));
  }

  /**
   * Rebuilds every list, the banner and the visibility of the page from DataSet. Callers reset
   * mCachingNum to 0 before calling it.
   */
  private void refreshView() {

    //已选中的项目map集合保存模板名字对应是否选中。
    Map<String, Boolean> selectMap = new HashMap<>();
    // Checked groups are remembered by file name, so a group stays checked after the rebuild when
    // its old wrapper's file name matches that of the new group's first member.
    if (downloaderWrapperListNoFinish != null && downloaderWrapperListNoFinish.size() != 0) {
      for (DownloaderWrapper download : downloaderWrapperListNoFinish) {
        if (download.isChecked()) {
          //保存模板名字对应是否选中的表记
          selectMap.put(download.getFileName(), true);
        }
      }
    }

    try {
			/*
       * 获取所有下载信息，将下载完毕（getStatus：12）的项目
			 * 按直播id分组并列表
			 */
      downloaderWrapperList = new ArrayList<DownloaderWrapper>(DataSet.getDownloadWrapperMap().values());
      downloaderWrapperListNoFinish = new ArrayList<DownloaderWrapper>();
      Map<String, ArrayList<DownloaderWrapper>> liveMap = new HashMap<String, ArrayList<DownloaderWrapper>>();
      for (int i = 0; i < downloaderWrapperList.size(); i++) {
        // Only status-12 entries are grouped, keyed by the live id of their DownloadInfo. Three
        // such entries with live ids A, A and B give two groups, A with two members and B with
        // one. HashMap order is not fixed, so group order can change between refreshes.
        if (downloaderWrapperList.get(i).getStatus() == 12) {
          ArrayList<DownloaderWrapper> list = liveMap.get(downloaderWrapperList.get(i).getDownloadInfo().getLiveId());
          if (list == null) {
            list = new ArrayList<DownloaderWrapper>();
            liveMap.put(downloaderWrapperList.get(i).getDownloadInfo().getLiveId(),
                list);
          }
          list.add(downloaderWrapperList.get(i));
        }
      }
      for (ArrayList<DownloaderWrapper> list : liveMap.values()) {
        // Each group becomes a new wrapper that takes its live id and DownloadInfo from the first
        // member, with status forced to 12 and every member's DownloadInfo appended. The adapter
        // reads the name at index 0 and the count from this list.
        DownloaderWrapper dw = new DownloaderWrapper();
        DownloaderWrapper firstWrapper = list.get(0);
        if (selectMap.size() != 0 && selectMap.containsKey(firstWrapper.getFileName()))
          dw.setChecked(true);
        dw.setLiveId(firstWrapper.getDownloadInfo().getLiveId());
        Log.e("ACE", "ID==" + firstWrapper.getDownloadInfo().getLiveId());
        dw.setDownloadInfo(firstWrapper.getDownloadInfo());
        dw.setStatus(12);
        for (DownloaderWrapper dataSet : list) {
          dw.addDownloadInfoList(dataSet.getDownloadInfo());
        }
        downloaderWrapperListNoFinish.add(dw);
      }
      mAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
    //没下载完的任务数量小圆点数字
    for (int i = 0; i < downloaderWrapperList.size(); i++) {
      if (downloaderWrapperList.get(i).getStatus() != 12) {
        mCachingNum++;
      }
    }
    //保存即将下载的任务
    for (int i = 0; i < downloaderWrapperList.size(); i++) {
      if (downloaderWrapperList.get(i).getStatus() != 12) {
        mCachingEntity = downloaderWrapperList.get(i);
        break;
      }
    }
    //小圆点的数字显示大于99,显示99+
    mTvCachingNum.setText((mCachingNum > 99) ? String.valueOf(99) + "+"
        : String.valueOf(mCachingNum));
		/*
		 * 若正在下载数量大于0 若不是删除多选状态，则下载模块显示出来，并且下载中的数量展示 判断当前项目状态为正在下载则显示下载进度的百分比
		 * 并展示下载的大小和进度条 判断当前项目状态为失败下载则进度条显示100以防显示错误
		 */
    if (mCachingEntity != null && mCachingNum > 0) {
      //当前没有点击下载状态时 正在下载的任务小圆点显示
      if (!mIsSelectionMode) {
        // Start and end are used as bytes done and total bytes. The percentage is computed in long
        // before the cast: 30 MB of 120 MB gives 25. The totalSize check avoids division by zero.
        long nowSize = mCachingEntity.getStart();
        long totalSize = mCachingEntity.getEnd();
        int downloadStatus = mCachingEntity.getStatus();
        int progress = 0;
        if (totalSize > 0) {
          progress = (int) (nowSize * 100 / totalSize);
        }
        // For Downloader.DOWNLOADED or any status below 100, the bar is forced to full and the
        // size text shows total/total.
        if ((downloadStatus == Downloader.DOWNLOADED)
            || downloadStatus < 100) {
          progress = 100;
          nowSize = totalSize;
        }
        mLayoutCaching.setVisibility(View.VISIBLE);
        mLayoutProgress.setVisibility(View.VISIBLE);
        mTvCacheName.setText(mCachingEntity.getRoomName());

        if (mCachingEntity != null) {
          pbCaching.setMax(100);
          if ((downloadStatus == Downloader.DOWNLOADED)
              || downloadStatus < 100) {
            pbCaching.setProgress(100);
          } else {
            pbCaching.setProgress(progress);
          }
          // Statuses 200, 300, 500 and 100 map to the caching, paused, failed and waiting strings;
          // any other status leaves the previous text in place.
          if (mCachingEntity.getStatus() == 200) {
            mTvCacheState.setText(R.string.title_caching);
          } else if (mCachingEntity.getStatus() == 300) {
            mTvCacheState.setText(R.string.pause);
          } else if (mCachingEntity.getStatus() == 500) {
            mTvCacheState.setText(R.string.cache_fail);
          } else if (mCachingEntity.getStatus() == 100) {
            mTvCacheState.setText(R.string.cache_wait);
          }
          // formatFileSize gives locale-aware units, such as 1.50 MB/3.00 MB.
          String s = Formatter.formatFileSize(mActivity, nowSize) + "/"
              + Formatter.formatFileSize(mActivity, totalSize);
          mTvProgressSize.setText(s);
        }
      }
    } else {
      //若当前没有正在下载的任务且下载任务列表不为空 例如删除了正在下载的任务
      if (downloaderWrapperList != null && !downloaderWrapperList.isEmpty()) {
        //屏蔽正在下载的提示框
        mLayoutProgress.setVisibility(View.GONE);
        //初始化防止重复添加
        downloaderWrapperListNoFinish = new ArrayList<DownloaderWrapper>();
        // Same grouping as above, but checks are not restored here and the banner's progress row
        // is hidden.
        Map<String, ArrayList<DownloaderWrapper>> liveMap = new HashMap<String, ArrayList<DownloaderWrapper>>();
        for (int i = 0; i < downloaderWrapperList.size(); i++) {
          if (downloaderWrapperList.get(i).getStatus() == 12) {
            ArrayList<DownloaderWrapper> list = liveMap.get(downloaderWrapperList.get(i).getDownloadInfo().getLiveId());
            if (list == null) {
              list = new ArrayList<DownloaderWrapper>();
              liveMap.put(downloaderWrapperList.get(i).getDownloadInfo().getLiveId(),
                  list);
            }
            list.add(downloaderWrapperList.get(i));
          }
        }
        for (ArrayList<DownloaderWrapper> list : liveMap.values()) {
          DownloaderWrapper dw = new DownloaderWrapper();
          DownloaderWrapper firstWrapper = list.get(0);
          dw.setLiveId(firstWrapper.getDownloadInfo().getLiveId());
          dw.setDownloadInfo(firstWrapper.getDownloadInfo());
          dw.setStatus(12);
          for (DownloaderWrapper dataSet : list) {
            dw.addDownloadInfoList(dataSet.getDownloadInfo());
          }
          downloaderWrapperListNoFinish.add(dw);
        }
        mAdapter.notifyDataSetChanged();
      } else {
        // With no downloads at all, the header edit button is hidden only when the host pager is
        // on page 1.
        if (((CacheMainActivity) mActivity).getPagerCurrentNum() == 1) {
          mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);

        }
        mLayoutCaching.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
      }
    }
    //缓存列表为空时隐藏
    if (downloaderWrapperList != null && !downloaderWrapperList.isEmpty()) {
      // The grid is shown whenever any download exists, even when none are finished; the empty
      // view appears only when both lists are empty.
      mListView.setVisibility(View.VISIBLE);
      mLayoutNoData.setVisibility(View.GONE);
    } else if (mCachingNum > 0) {
      // 若没有视频缓存完成但正在下载
      mListView.setVisibility(View.GONE);
      mLayoutNoData.setVisibility(View.GONE);
    } else {
      //完成和正在下载的任务列表都为空（无缓存任务）
      mListView.setVisibility(View.GONE);
      mLayoutNoData.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration made in initData, then persists DataSet's current state.
    mActivity.unregisterReceiver(downloadReceiver);
    DataSet.saveData();
  }

  @Override
  public void onClick(View v) {
    // In selection mode, a banner tap toggles its checkbox, whose listener recounts through
    // doSelected; otherwise, with unfinished tasks, it opens CachingActivity with index 1.
    if (v.getId() == mLayoutCaching.getId()) {
      if (mIsSelectionMode) {
        mChkCachingSelect.setChecked(!mChkCachingSelect.isChecked());
      } else if (mCachingNum > 0) {
        Intent intent = new Intent(mActivity, CachingActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
      }
    } else if (v.getId() == mBtnSelectAll.getId()) {
      // Flips every checkbox, then redraws the grid so the cells show the new flags.
      updateSelectState();
      synchronized (mActivity) {
        if (mAdapter != null) {
          mAdapter.notifyDataSetChanged();
        }
      }
    } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
    } else if (v.getId() == mBtnDelete.getId()) {
      // The confirmation appears only when something is selected.
      if (mSelectCount > 0) {
        showAlertDialog();
      }
    }
  }

  /**
   * 取消删除或者点击删除
   */
  public void clickDeleteButton(boolean isDelete) {
    // Called by the host header. With isDelete true it toggles selection mode, and with false it
    // forces the mode off. It does nothing when there are no downloads of either kind.
    if (mCachingNum > 0
        || downloaderWrapperList.size() > 0) {
      if (isDelete) {
        this.mIsSelectionMode = !this.mIsSelectionMode;
      } else {
        this.mIsSelectionMode = false;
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
   * Lets the host show the edit button only while downloads exist.
   */
  public void setHeaderRightButtonVisibility() {
    if (downloaderWrapperList != null && !downloaderWrapperList.isEmpty()) {

      mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
    } else {
      mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 更新列表的多选状态
   */
  private void updateSelectMode() {
    // Leaving the mode clears every group flag and the banner checkbox; unchecking the banner
    // fires its listener and so doSelected.
    mSelectCount = 0;
    if (!this.mIsSelectionMode) {
      mLayoutBtn.setVisibility(View.GONE);
      mIvDelete.setVisibility(View.VISIBLE);
      mTvCancel.setVisibility(View.GONE);
      mChkCachingSelect.setVisibility(View.GONE);
      if (mCachingNum > 0) {
        mLayoutCaching.setVisibility(View.VISIBLE);
      } else {
        mLayoutProgress.setVisibility(View.GONE);
      }
      mChkCachingSelect.setChecked(false);
      int size = downloaderWrapperListNoFinish.size();
      for (int i = 0; i < size; i++) {
        downloaderWrapperListNoFinish.get(i).setChecked(false);
      }
      mBtnDelete.setText(getResources().getString(R.string.delete));
    } else {
      mLayoutBtn.setVisibility(View.VISIBLE);
      mIvDelete.setVisibility(View.GONE);
      mTvCancel.setVisibility(View.VISIBLE);
      // The banner checkbox appears only when there are unfinished tasks to select.
      if (mCachingNum > 0) {
        mChkCachingSelect.setVisibility(View.VISIBLE);
      } else {
        mChkCachingSelect.setVisibility(View.GONE);
      }
      //正在下载下载中项目隐藏
      mLayoutProgress.setVisibility(View.GONE);
    }
  }

  /**
   * 更新选择状态
   */
  private void updateSelectState() {
    // Toggles between all-selected and none. Setting the banner checkbox fires doSelected before
    // the group flags change, so doSelected runs again afterwards to count the groups too.
    if (mSelectState == 1) {
      mSelectState = 0;
      mChkCachingSelect.setChecked(false);
      mBtnSelectAll.setText(R.string.all_selected);
      for (int i = 0; i < downloaderWrapperListNoFinish.size(); i++) {
        downloaderWrapperListNoFinish.get(i).setChecked(false);
      }
    } else if (mSelectState == 0) {
      mSelectState = 1;
      mChkCachingSelect.setChecked(true);
      mBtnSelectAll.setText(R.string.all_deselectd);
      for (int i = 0; i < downloaderWrapperListNoFinish.size(); i++) {
        downloaderWrapperListNoFinish.get(i).setChecked(true);
      }
    }
    doSelected();
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 依据状态设置按钮的选择
   */
  private void doSelected() {
    // Example: mCachingNum 2 with the banner checked, and groups of sizes 3 and 1 with only the
    // first checked. mSelectCount is 5 and count is 4, so the total is 6. Since 5 is less than 6,
    // the state becomes 0 and the button reads select-all; with everything checked, 6 equals 6 and
    // the state becomes 1.
    mSelectCount = 0;
    if (mChkCachingSelect.isChecked()) {
      mSelectCount = mCachingNum;
    }
    for (int i = 0; i < downloaderWrapperListNoFinish.size(); i++) {
      if (downloaderWrapperListNoFinish.get(i).isChecked()) {
        int size = downloaderWrapperListNoFinish.get(i)
            .getDownloadInfoList().size();
        mSelectCount += size;
      }
    }
    int count = 0;
    for (DownloaderWrapper group : downloaderWrapperListNoFinish) {
      count += group.getDownloadInfoList().size();
    }
    if (mSelectCount > 0) {
      mBtnDelete.setText(getResources().getString(R.string.delete) + "（"
          + mSelectCount + "）");
      if (mSelectState == 0 && mSelectCount == (mCachingNum + count)) {
        mSelectState = 1;
        mBtnSelectAll.setText(R.string.all_deselectd);
      } else if (mSelectState == 1 && mSelectCount < (mCachingNum + count)) {
        mSelectState = 0;
        mBtnSelectAll.setText(R.string.all_selected);
      }
    } else {
      mBtnDelete.setText(getResources().getString(R.string.delete));
      mSelectState = 0;
      mBtnSelectAll.setText(R.string.all_selected);
    }
  }

  private void showAlertDialog() {
    // The dialog and its two listeners are configured once; later calls reuse the same instance.
    if (mAlertDialog == null) {
      mAlertDialog = new CommonDialog(mActivity);
      mAlertDialog.setTitleTextViewAttr(mActivity);
      mAlertDialog.setTitleTextView(R.string.cached_delete_tip);
      mAlertDialog.setContentTextView(R.string.cached_confirm_delete);
      mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
      mAlertDialog.getNegativeButton().setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mAlertDialog.dismiss();
            }

          });
      // Confirm closes the dialog before deleting.
      mAlertDialog.getmPositiveButton().setOnClickListener(
          new View.OnClickListener() {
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
   * 删除操作
   */
  private void delete() {
    //弹出等待对话框
    LoadingProgressDialog.showLoadingProgressDialog(mActivity);
    // A checked banner means every unfinished entry is removed from DataSet by file name.
    if (mChkCachingSelect.isChecked()) {
      for (int i = 0; i < downloaderWrapperList.size(); i++) {
        if (downloaderWrapperList.get(i).getStatus() != 12) {
          DataSet.removeDownloadInfo(downloaderWrapperList.get(i).getFileName());
        }
      }
    }
    if (mSelectCount > 0) {
      try {
        int i = 0;
        // The index advances only when nothing is removed, because remove shifts later groups
        // left. With groups 0 and 1 both checked, removing group 0 moves the old group 1 to index
        // 0, which is then removed on the next pass.
        while (i < downloaderWrapperListNoFinish.size()) {
          if (downloaderWrapperListNoFinish.get(i).isChecked()) {
            for (int j = 0; j < downloaderWrapperListNoFinish.get(i).getDownloadInfoList().size(); j++) {
              // Each member's file name is removed from DataSet, so the whole group disappears
              // after the rebuild.
              DataSet.removeDownloadInfo(downloaderWrapperListNoFinish.get(i).getDownloadInfoList().get(j).getFileName());
            }
            downloaderWrapperListNoFinish.remove(i);
          } else {
            i++;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      LoadingProgressDialog.cancelLoadingDialog();
      mIsSelectionMode = false;
      updateSelectMode();
      mAdapter.notifyDataSetChanged();
      // The count is reset because refreshView recounts from DataSet after the removals.
      mCachingNum = 0;
      refreshView();
      setHeaderRightButtonVisibility();
    }
  }

  private void deleteList() {
  }

  /**
   * Grid adapter over downloaderWrapperListNoFinish; it also handles cell taps and long presses,
   * and finds the position through the ViewHolder tag.
   */
  public class CachedAdapter extends BaseAdapter implements
      View.OnLongClickListener, View.OnClickListener {
    @Override
    public int getCount() {
      return downloaderWrapperListNoFinish.size();
    }

    @Override
    public Object getItem(int position) {
      return downloaderWrapperListNoFinish.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      DownloaderWrapper item = downloaderWrapperListNoFinish.get(position);
      ViewHolder holder = null;
      // A recycled view is reused only if it carries a holder; otherwise a fresh cell is inflated
      // and tagged.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
          convertView = View.inflate(mActivity,
              R.layout.cache_main_child_list_item, null);
          holder = new ViewHolder();
          holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
          holder.tvVideoCount = (TextView) convertView
              .findViewById(R.id.tv_video_count);
          holder.chkSelect = (CheckBox) convertView
              .findViewById(R.id.chk_select);
          holder.ivLession = (ImageView) convertView
              .findViewById(R.id.iv_lession);
          convertView.setTag(holder);
        }
      } else {
        convertView = View.inflate(mActivity,
            R.layout.cache_main_child_list_item, null);
        holder = new ViewHolder();
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvVideoCount = (TextView) convertView
            .findViewById(R.id.tv_video_count);
        holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
        holder.ivLession = (ImageView) convertView.findViewById(R.id.iv_lession);
        convertView.setTag(holder);
      }
      // The title and video count come from the group's info list, which always holds at least the
      // first member.
      holder.tvName.setText(item.getDownloadInfoList().get(0).getLiveName());
      Log.e("ACE", "NAME===" + item.getDownloadInfoList().get(0).getRoomName());
      Log.e("ACE", "NAME1===" + item.getDownloadInfoList().get(0).getFileName());
      holder.tvVideoCount.setText("共" + item.getDownloadInfoList().size() + "个视频");

      if (mIsSelectionMode) {
        holder.chkSelect.setVisibility(View.VISIBLE);
      } else {
        holder.chkSelect.setVisibility(View.GONE);
      }
      // The old listener is removed before setChecked, so binding a recycled cell does not write
      // its previous item's state into this position.
      holder.chkSelect.setOnCheckedChangeListener(null);
      holder.chkSelect.setChecked(item.isChecked());
      holder.chkSelect
          .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
              try {
                downloaderWrapperListNoFinish.get(position).setChecked(
                    isChecked);
                doSelected();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

      // Stored so the click handlers know which group the cell shows.
      holder.position = position;
      // A non-empty background URL is loaded, resized to 300 by 300 and centre-cropped, with the
      // default image as placeholder and on error; an empty URL shows the default image directly.
      if (StringUtil.isNotEmpty(item.getBackgroundUrl())) {
        Picasso.with(WepassApplication.getContext())
            .load(item.getBackgroundUrl())
            .placeholder(R.mipmap.default_course_question).resize(300, 300).centerCrop()
            .error(R.mipmap.default_course_question).into(holder.ivLession);
      } else {
        Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_course_question)
            .into(holder.ivLession);
      }
      convertView.setOnClickListener(this);
      convertView.setOnLongClickListener(this);
      return convertView;
    }

    @Override
    public boolean onLongClick(View v) {
      // A long press enters selection mode and checks the pressed group. Returning false leaves
      // the long press unconsumed.
      if (!mIsSelectionMode) {
        mIsSelectionMode = true;
        ViewHolder holder = (ViewHolder) v.getTag();
        downloaderWrapperListNoFinish.get(holder.position).setChecked(true);
        updateSelectMode();
        notifyDataSetChanged();
      }
      return false;
    }

    @Override
    public void onClick(View v) {
      // In selection mode the cell's checkbox is toggled; its listener stores the flag and
      // recounts, and the next line stores the same value again.
      ViewHolder holder = (ViewHolder) v.getTag();
      if (mIsSelectionMode) {
        CheckBox mChkCachedSelect = (CheckBox) v.findViewById(R.id.chk_select);
        mChkCachedSelect.setChecked(!mChkCachedSelect.isChecked());
        downloaderWrapperListNoFinish.get(holder.position).setChecked(
            mChkCachedSelect.isChecked());
      } else {
        // Outside selection mode, a tap records an analytics event and opens
        // LessonLiveCachedActivity with the group's name and info list as extras.
        MobclickAgent.onEvent(mActivity, "my_cache_list");
        Intent intent = new Intent();
        intent.setClass(mActivity, LessonLiveCachedActivity.class);
        List<DownloadInfo> list = downloaderWrapperListNoFinish
            .get(holder.position).getDownloadInfoList();
        intent.putExtra("title",
            downloaderWrapperListNoFinish.get(holder.position).getLiveName());
        intent.putExtra("cacheList", (Serializable) list);
        startActivity(intent);
      }
    }

    /**
     * Tag object for each grid cell, holding its views and the position it is bound to.
     */
    class ViewHolder {
      ImageView ivLession;
      TextView tvName;
      TextView tvVideoCount;
      CheckBox chkSelect;
      boolean hasLayout;
      int position;
    }

  }

  /**
   * Refreshes the page on the UI thread for each download broadcast.
   */
  class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      mActivity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          // The refresh happens only while mCachingNum is non-zero, so once no unfinished task was
          // counted, broadcasts no longer rebuild the page until the next resume.
          if (mCachingNum != 0) {
            mCachingNum = 0;
            refreshView();
          }
        }
      });
    }

  }
}
