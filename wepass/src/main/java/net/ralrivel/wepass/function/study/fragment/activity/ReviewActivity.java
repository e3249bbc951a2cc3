/*
 * Shows a paged list of review audio items from the server and plays one at a time through a
 * single MediaPlayer, with a bottom bar whose play/pause button mirrors the list rows. initData
 * loads pages of 20 into mAudioEntityList for the adapter, and onFooterRefresh asks for the next
 * page. Row clicks and the bottom button both flip the per-item pause flag (true marks the row now
 * playing), swap the bottom icon, and call play, continuePlay or pause. The selected row index is
 * stored as a string under "position" in SharedPreferences, and the bottom button reads it back.
 * The completion listener set in onCreate resets this state after a track ends.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.AudioEntity;
import net.ralrivel.wepass.entity.AudioList;
import net.ralrivel.wepass.function.study.fragment.adapter.ReviewAdapter;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ReviewActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshView mToReviewPullRefreshView;
    private ImageView mBottomPlayImageView;
    private TextView mNameTextView;
    private TextView mDurationTextView;
    private ReviewAdapter mReviewAdapter;
    private AnimationDrawable anim;
    private List<AudioEntity> mAudioEntityList;
    /**
     * True after a pause, a failed load or a completed track; the bottom button uses it to choose
     * between resuming and pausing.
     */
    private boolean isPaused;
    private MediaPlayer player;
    /**
     * Stays false until playback first starts; while false, the bottom button always starts row 0.
     */
    private boolean mIsFirstPlay;
    private SharedPreferences recordPositionPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Row index used by the completion listener and by play's error path to clear that row's
     * playing flag.
     */
    private int position;
    /**
     * 当前页
     */
    private int currentPageNo = 0;
    /**
     * 总页数
     */
    private int totalPage = 0;
    /**
     * Row last started by a row click or a bottom-button resume; reset to -1 on completion, so
     * clicking that same row afterwards reloads the URL instead of resuming.
     */
    private int index=-1;
    /**
     * Row whose track completed or failed to load; the player is then stopped or unprepared, so
     * resuming that row must reload its URL rather than call start.
     */
    private int stoppedPosition =-1;
    private int flag=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordPositionPreferences = this.getSharedPreferences("default_position", MODE_PRIVATE);
        editor=recordPositionPreferences.edit();
        player = new MediaPlayer();
        // Registered before initView, but it touches anim and the adapter only when a track
        // finishes, by which point initView has set them.
        onPlayComplete();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBottomPlayImageView.setImageResource(R.mipmap.bottom_play_icon);
        // The player was paused in onPause, so the icon and animation are reset to the stopped
        // look here.
        anim.stop();
        // Reloads from page 1 every time the screen returns to the front, which clears the list.
        initData(1);
    }

    private void initView() {
        setContentView(R.layout.activity_to_review);
        setHeaderTitle(R.string.review);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        mToReviewPullRefreshView = (PullToRefreshView) findViewById(R.id.to_review_pullRefreshView);
        mToReviewPullRefreshView.setOnFooterRefreshListener(this);
        mToReviewPullRefreshView.onFooterRefreshComplete();
        mNameTextView = (TextView) findViewById(R.id.name_TextView);
        mDurationTextView = (TextView) findViewById(R.id.duration_TextView);
        mBottomPlayImageView = (ImageView) findViewById(R.id.bottom_play_ImageView);
        mBottomPlayImageView.setOnClickListener(this);
        anim = (AnimationDrawable) findViewById(R.id.playing_ImageView).getBackground();
        ListView mToReviewListView = (ListView) findViewById(R.id.to_review_ListView);
        mAudioEntityList = new ArrayList<AudioEntity>();
        mReviewAdapter = new ReviewAdapter(ReviewActivity.this, mAudioEntityList);
        mToReviewListView.setAdapter(mReviewAdapter);
        mReviewAdapter.setOnItemClickListener(this);
    }

    /**
     * Results come back through a Handler created on the main thread, so the list and views are
     * updated on the UI thread; msg.arg2 of -1 means no network, 0 with an object means success,
     * and any other case shows the no-data layout.
     */
    private void initData(final int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "20");
        RequestParamsUtil.fillUserId(params);
        LoadingProgressDialog.showLoadingProgressDialog(ReviewActivity.this);
        WepassHttpUtil.sendAsyncPostRequest(Urls.TO_REVIEW_LIST, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    View networkView =showNoNetworkLayout();
                    // Tapping the no-network layout retries from page 1.
                    networkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData(1);
                        }
                    });
                    return;
                }
                if (msg.obj != null && msg.arg2 == 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        mAudioEntityList.clear();
                    }
                    AudioList audioList = (AudioList) msg.obj;
                    if (audioList == null) {
                        return;
                    }
                    PageEntity pageEntity = audioList.getPage();

                    // The page number reported by the server overwrites the value onFooterRefresh
                    // incremented.
                    currentPageNo = pageEntity.getPageNo();

                    if (audioList.getAudioList() != null && !audioList.getAudioList().isEmpty()) {
                        mAudioEntityList.addAll(audioList.getAudioList());
                        // After appending, index 0 is still the first item overall, so the header
                        // keeps showing the list's first entry on every page.
                        mNameTextView.setText(mAudioEntityList.get(0).getName());
                        // Integer.valueOf throws NumberFormatException if the audio length is not
                        // a whole number.
                        int duration=Integer.valueOf(mAudioEntityList.get(0).getAudioLength());
                        mDurationTextView.setText(TimeUtils.secToTime(duration));
                        // totalPage only changes when the page has items, so an empty page leaves
                        // the previous total in place.
                        totalPage = pageEntity.getTotalPage();
                    }
                    if (mReviewAdapter != null) {
                        mReviewAdapter.notifyDataSetChanged();
                    }
                } else {
                    showNoDataLayout(null,null);
                }
            }
        }, 0, new TypeToken<AudioList>() {
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            finish();
        } else if (v.getId() == R.id.bottom_play_ImageView) {
            if (mAudioEntityList.isEmpty()) {
                return;
            }
            // Defaults to "0" when no row has been stored yet.
            String local_position=recordPositionPreferences.getString("position",String.valueOf(0));
            position=Integer.parseInt(local_position);
            // The first press always starts row 0, whatever was stored before.
            if (!mIsFirstPlay) {
                mIsFirstPlay = true;
                mBottomPlayImageView.setImageResource(R.mipmap.bottom_pause_icon);
                editor.putString("position",String.valueOf(0));
                editor.apply();
                position = 0;
                mAudioEntityList.get(0).setPause(true);
                play(mAudioEntityList.get(0).getAudioUrl());
                mReviewAdapter.notifyDataSetChanged();
            } else {
                if (isPaused) {
                    isPaused = false;
                    mAudioEntityList.get(Integer.parseInt(local_position)).setPause(true);
                    mBottomPlayImageView.setImageResource(R.mipmap.bottom_pause_icon);
                    // Example: row 3 finishes, so stoppedPosition is 3; the next press finds "3"
                    // stored and calls play to reload row 3, because start on a stopped player
                    // would not work.
                    if(stoppedPosition==Integer.parseInt(local_position)){
                        play(mAudioEntityList.get(Integer.parseInt(local_position)).getAudioUrl());
                    }else{
                        continuePlay();
                    }
                    index=Integer.parseInt(local_position);
                    mReviewAdapter.notifyDataSetChanged();
                } else {
                    isPaused = true;
                    mAudioEntityList.get(Integer.parseInt(local_position)).setPause(false);
                    mBottomPlayImageView.setImageResource(R.mipmap.bottom_play_icon);
                    pause();
                    mReviewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击listView的子项时更新顶部的数据
        this.position=position;
        // A tapped row whose flag is true is the one playing, so the tap pauses it and index keeps
        // pointing at it.
        if(mAudioEntityList.get(position).isPause()){
            isPaused = true;
            mAudioEntityList.get(position).setPause(false);
            editor.putString("position",String.valueOf(position));
            editor.apply();

            mBottomPlayImageView.setImageResource(R.mipmap.bottom_play_icon);
            pause();
            mReviewAdapter.notifyDataSetChanged();
        }else {
            // Only one row may carry the playing flag, so every other row is cleared before the
            // tapped one is marked.
            for (int i=0;i<mAudioEntityList.size();i++){
                if(position!=i){
                    if(mAudioEntityList.get(i).isPause()){
                        mAudioEntityList.get(i).setPause(false);
                    }
                }
            }
                mIsFirstPlay=true;
                isPaused = false;
                mBottomPlayImageView.setImageResource(R.mipmap.bottom_pause_icon);
                editor.putString("position", String.valueOf(position));
                editor.apply();
                mAudioEntityList.get(position).setPause(true);

                mNameTextView.setText(mAudioEntityList.get(position).getName());
                int duration = Integer.valueOf(mAudioEntityList.get(position).getAudioLength());
                mDurationTextView.setText(TimeUtils.secToTime(duration));

                // Example: row 2 is paused with index 2, so tapping row 2 resumes it; tapping row
                // 5 loads row 5's URL and sets index to 5.
                if (index == position) {
                    continuePlay();
                } else {
                    play(mAudioEntityList.get(position).getAudioUrl());
                }
                index = position;
                mReviewAdapter.notifyDataSetChanged();
        }
    }

    //加载播放音频资源
    private void play(String url) {
        // reset returns the player to the idle state, which setDataSource requires, even while
        // another track is playing.
        player.reset();
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; playback and the animation begin only in onPrepared.
            player.prepareAsync();
            if (anim.isRunning()) {
                anim.stop();
            }
            // The player was created on the main thread, so its callbacks arrive through the main
            // looper; setting the listener after prepareAsync still catches the prepared event.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    anim.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load puts the UI back into the paused state and marks the row in
            // stoppedPosition, so the next bottom press calls play again instead of start.
            isPaused = true;
            stoppedPosition = position;
            mAudioEntityList.get(position).setPause(false);
            mBottomPlayImageView.setImageResource(R.mipmap.bottom_play_icon);
            mReviewAdapter.notifyDataSetChanged();
        }
    }

    //暂停播放音频资源
    private void pause() {
        player.pause();
        anim.stop();
    }

    //继续播放音频资源
    private void continuePlay() {
        player.start();
        anim.start();
    }

    //播放完毕恢复默认值
    private void onPlayComplete() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsFirstPlay=true;
                    isPaused = true;
                    // After stop, the player must be prepared again, which is why stoppedPosition
                    // and index are set so that the next start goes through play.
                    player.stop();
                    anim.stop();
                    mAudioEntityList.get(position).setPause(false);
                    stoppedPosition=position;
                    index = -1;
                    mBottomPlayImageView.setImageResource(R.mipmap.bottom_play_icon);
                    mReviewAdapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mToReviewPullRefreshView.setVisibility(View.VISIBLE);
        // Waits one second, then requests the next page only while pages remain; for example, with
        // currentPageNo 1 and totalPage 3 it loads page 2.
        mToReviewPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPageNo < totalPage) {
                    currentPageNo++;
                    initData(currentPageNo);
                }
                // Ends the footer refresh even when no page was requested, so the footer does not
                // stay spinning.
                mToReviewPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio and the animation whenever the screen leaves the foreground.
        pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources; the field is set to null because a released
        // player cannot be used again.
        player.stop();
        player.release();
        player = null;
    }
}
