/*
 * Lets the user pick replay rooms of one live course to cache offline. onCreate reads the liveId
 * and backgroundUrl extras, and initData posts liveId to the server; on a successful LiveCacheList
 * response each room is marked downloadable only if it has an offline package URL and its roomId
 * is not already in DataSet's download map. CachedAdapter draws the rows and re-derives that flag
 * while binding each one. Row clicks, checkbox toggles and the select-all button change each
 * LiveCache's checked flag, then call doSelected, which recounts and relabels both buttons. The
 * confirm button copies course details onto every checked room, passes it to
 * DataSet.addDownloadInfo and clears its checked and downloadable flags.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.pojo.LiveCacheList;
import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LiveCacheAdministrationActivity extends MainframeActivity {
    /**
     * mSelectState holds one of these two values and decides whether the select-all button checks
     * or unchecks every downloadable row.
     */
    public static final int SELECT_NORMAL = 0; // 正常状态
    public static final int SELECT_ALL = 1; // 全选状态
    private ListView livecache_listview;
    private CachedAdapter mAdapter;
    /**
     * Stays null until a successful response arrives; the adapter, doSelected, switchSelectState
     * and the confirm handler all read it.
     */
    private List<LiveCache> mListCacheData;
    private Button livecacheConfirmButton;
    private Button mBtnSelectAll;
    /**
     * These course-level values are copied onto each LiveCache the confirm button queues.
     */
    private String liveId;
    private String backgroundUrl;
    private String liveName;
    private String levelName;
    private String professionName;
    private int mSelectCount;// 被选中的个数
    /**
     * 选择状态
     */
    private int mSelectState = SELECT_NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.title_cache);
        // Routes the header back button to this activity's onClick, which finishes it.
        mLayoutHeaderLeftButton.setOnClickListener(this);

        liveId = getIntent().getStringExtra("liveId");
        backgroundUrl = getIntent().getStringExtra("backgroundUrl");

        // initView sets the layout before calling initData, so the response handler always finds
        // the list and buttons in place.
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_live_cache_administration);
        livecache_listview = (ListView) findViewById(R.id.livecache_listview);
        mBtnSelectAll = (Button) findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);
        livecacheConfirmButton = (Button) findViewById(R.id.livecache_confirm_button);
        livecacheConfirmButton.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // The dialog is cancelled first thing in the response handler, whatever the outcome.
        LoadingProgressDialog.showLoadingProgressDialog(LiveCacheAdministrationActivity.this);

        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("liveId", liveId);

        // The Handler is created on the main thread here, so handleMessage runs there and may
        // touch views directly.
        WepassHttpUtil.sendAsyncPostRequest("education.live.findLivePackageUrl", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // msg.arg2 is the outcome code: -1 shows the retry layout, 0 with a non-null body
                // fills the list, and any other value shows the empty layout.
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    // -1: 网络错误
                    if (msg.arg2 == -1) {
                        showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying re-enters initData, which shows the dialog again and
                                // resends the same request.
                                initData();
                            }
                        });
                    } else if (msg.arg2 == 0) {
                        if (msg.obj != null) {
                            LiveCacheList liveCacheJsonRoot = (LiveCacheList) msg.obj;
                            mListCacheData = liveCacheJsonRoot.getRoomInfo();
                            liveName = liveCacheJsonRoot.getLiveName();
                            levelName = liveCacheJsonRoot.getLevelName();
                            professionName = liveCacheJsonRoot.getProfessionName();
                            if (mListCacheData.size() == 0 || mListCacheData.isEmpty()) {
                                showCourseDesignLayout();
                            } else {
                                for (LiveCache cache : mListCacheData) {
                                    String url = cache.getOfflinePackageUrl();
                                    // Example: a room whose URL is "" or whose roomId is already
                                    // in the download map gets false, so doSelected does not count
                                    // it and select-all skips it.
                                    cache.setAllowDownload(url != null && !url.isEmpty() && !isExistence(cache.getRoomId()));
                                }
                                mAdapter = new CachedAdapter();
                                livecache_listview.setAdapter(mAdapter);
                            }
                        } else {
                            showCourseDesignLayout();
                        }
                    } else {
                        showCourseDesignLayout();
                    }
                }
            }
        }, 0, new TypeToken<LiveCacheList>() {
        });
    }

    /**
     * Also serves as the click listener for every row's item layout, finding the clicked entry
     * through ViewHolder.position.
     */
    private class CachedAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mListCacheData.size();
        }

        @Override
        public LiveCache getItem(int position) {
            return mListCacheData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LiveCache cacheEntity = mListCacheData.get(position);
            ViewHolder holder;

            // A recycled row is reused only if it already carries a ViewHolder; otherwise a fresh
            // row is inflated and its holder stored as the tag.
            if (convertView != null && (ViewHolder) convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(LiveCacheAdministrationActivity.this, R.layout.live_cache_administration, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.alreadyCacheTag  = (ImageView) convertView.findViewById(R.id.already_cache_tag);
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }
            holder.itemLayout.setOnClickListener(this);
            // Refreshed on every bind because a recycled row may have shown a different index
            // before.
            holder.position=position;
            // Removing the old listener first keeps the setChecked calls below from firing the
            // listener bound to another entry and toggling it.
            holder.chkSelect.setOnCheckedChangeListener(null);
            // checkbox状态处理
            if (cacheEntity.getOfflinePackageUrl() == null || cacheEntity.getOfflinePackageUrl().isEmpty()) {
                holder.chkSelect.setChecked(false);
                holder.chkSelect.setEnabled(false);
                // allowDownload is set for every row when the list loads and refreshed while a
                // row is bound, and doSelected, switchSelectState and the row click all read it.
                cacheEntity.setAllowDownload(false);
                cacheEntity.setChecked(false);
                holder.alreadyCacheTag.setVisibility(View.GONE);

            } else {
                // 处理video已存在数据列表/下载成功列表：不可再次加入缓存，不可选中，checkbox不可用
                if (isSuccess(cacheEntity.getRoomId())) {
                    holder.chkSelect.setChecked(false);
                    holder.chkSelect.setEnabled(false);
                    cacheEntity.setAllowDownload(false);
                    cacheEntity.setChecked(false);
                    holder.alreadyCacheTag.setVisibility(View.VISIBLE);
                } else {

                    // 处理video存在但非是下载成功数据列表：不可再次加入缓存，不可选中，checkbox不可用
                    if (isExistence(cacheEntity.getRoomId())) {
                        holder.chkSelect.setChecked(false);
                        holder.chkSelect.setEnabled(false);
                        cacheEntity.setAllowDownload(false);
                        cacheEntity.setChecked(false);
                        holder.alreadyCacheTag.setVisibility(View.GONE);
                    } else {
                        // 设置为可以加入下载
                        cacheEntity.setAllowDownload(true);
                        holder.chkSelect.setEnabled(true);
                        // Restores this entry's own flag, since a recycled checkbox may still show
                        // the state of another row.
                        holder.chkSelect.setChecked(cacheEntity.isChecked());
                        holder.alreadyCacheTag.setVisibility(View.GONE);
                    }
                }
            }

            // The new listener captures this position's entry, so a toggle updates only that entry
            // before recounting and redrawing.
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    cacheEntity.setChecked(checked);
                    doSelected();
                    notifyDataSetChanged();
                }
            });
            holder.tvName.setText(cacheEntity.getRoomName());
            return convertView;
        }

        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            LiveCache cacheEntity = mListCacheData.get(holder.position);
            // Rows that are not downloadable ignore clicks, so their checked flag stays false.
            if (cacheEntity.isAllowDownload()) {
                boolean isChecked = !cacheEntity.isChecked();
                cacheEntity.setChecked(isChecked);
                doSelected();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Recounts checked rows among downloadable ones and moves the select mode only at the ends.
     * Example: with 3 downloadable rows in normal mode, checking the third makes 3 == 3 and
     * switches to select-all; unchecking one keeps select-all until the count reaches 0. With no
     * downloadable rows both counts are 0, so normal mode switches to select-all.
     */
    private void doSelected() {
        mSelectCount = 0;
        int allowDownloadCount = 0;
        int size = mListCacheData.size();
        for (int i = 0; i < size; i++) {
            LiveCache cache = mListCacheData.get(i);
            if (cache.isAllowDownload()) {
                if (cache.isChecked()) {
                    mSelectCount++;
                }
                allowDownloadCount++;
            }
        }
        if (allowDownloadCount == mSelectCount && mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectCount == 0 && mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
        }
        // Example: with two rows selected the confirm label gets "(2)" appended; with none it
        // shows the plain text.
        LiveCacheAdministrationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectCount > 0) {
                    livecacheConfirmButton.setText(getResources().getString(R.string.confirm_cache) + "(" + mSelectCount + ")");
                } else {
                    livecacheConfirmButton.setText(getResources().getString(R.string.confirm_cache));
                }
            }
        });
    }

    static class ViewHolder {
        ImageView alreadyCacheTag;
        CheckBox chkSelect;
        TextView tvName;
        RelativeLayout itemLayout;
        int position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        } else if (v.getId() == R.id.btn_select_all) {
            switchSelectState();
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.livecache_confirm_button) {
            // With nothing selected the confirm button does nothing.
            if (mSelectCount != 0) {
                for (int i = 0; i < mListCacheData.size(); i++) {
                    LiveCache cache = mListCacheData.get(i);
                    if (cache.isChecked()) {
                        // The response carries these values once for the whole list, so they are
                        // set on each room before it is queued.
                        cache.setBackgroundUrl(backgroundUrl);
                        cache.setLiveId(liveId);
                        cache.setLiveName(liveName);
                        cache.setLevelName(levelName);
                        cache.setProfessionName(professionName);
                        // 加入下载列表
                        DataSet.addDownloadInfo(cache);

                        // Clearing both flags drops the room from the selection count and stops
                        // clicks and select-all from checking it again.
                        cache.setChecked(false);
                        cache.setAllowDownload(false);
                    }
                }
                Toast.makeText(LiveCacheAdministrationActivity.this, getString(R.string.video_already_join_team), Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();
                // Every queued entry is now unchecked, so the count returns to 0, the confirm
                // label loses its number and select-all mode goes back to normal.
                doSelected();
            }
        }
    }

    /***
     * 设置选择状态
     */
    private void switchSelectState() {
        // Flips the mode and sets the checked flag only on downloadable rows; doSelected then
        // recounts and relabels the confirm button.
        int size = mListCacheData.size();
        if (mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            mBtnSelectAll.setText(R.string.all_selected);
            for (int i = 0; i < size; i++) {
                LiveCache cache = mListCacheData.get(i);
                if (cache.isAllowDownload()) {
                    cache.setChecked(false);
                }
            }
        } else if (mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            mBtnSelectAll.setText(R.string.all_deselectd);
            for (int i = 0; i < size; i++) {
                LiveCache cache = mListCacheData.get(i);
                if (cache.isAllowDownload()) {
                    cache.setChecked(true);
                }
            }
        }
        doSelected();
    }

    /**
     * 判断录播是否正在下载或者已下载
     */
    private boolean isExistence(String roomId) {
        // Copies the map's values into a list before iterating and compares each wrapper's room
        // id; roomId must be non-null, as equals is called on it.
        ArrayList<DownloaderWrapper> lists = new ArrayList<>(DataSet.getDownloadWrapperMap().values());
        for (DownloaderWrapper wrapper : lists) {
            if (roomId.equals(wrapper.getDownloadInfo().getRoomid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断录播是否已经下载成功
     */
    private boolean isSuccess(String roomId) {
        // Returns true only when a wrapper with the same room id has status 12; any other status
        // for that room keeps the search going.
        ArrayList<DownloaderWrapper> lists = new ArrayList<>(DataSet.getDownloadWrapperMap().values());
        for (DownloaderWrapper wrapper : lists) {
            if (roomId.equals(wrapper.getDownloadInfo().getRoomid())) {
                int mCurrentState = wrapper.getStatus();
                // 12: 下载完成
                if (mCurrentState == 12) {
                    return true;
                }
            }
        }
        return false;
    }
}
