/*
 * Plays a downloaded live replay offline. onCreate looks up the download record named by the
 * fileName extra and, when the record is absent or its unzip directory does not exist, shows a
 * toast and finishes. Otherwise it starts the barrage layer and prepares an IjkMediaPlayer
 * asynchronously, which starts playback once prepared. onDestroy releases the player and stops the
 * barrage only when the player was created, then unbinds the views.
 */
package net.ralrivel.wepass.function.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;
import com.bokecc.live.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.widget.DocView;

import butterknife.Unbinder;
import net.ralrivel.wepass.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 离线回放：播放已下载并解压的直播回放包（extra "fileName"为下载记录的文件名）
 */
public class LiveCachedReplayActivity extends Activity {
    TextureView mPlayerContainer;
    RelativeLayout playerControlLayout;
    RelativeLayout rlLiveInfosLayout;
    ProgressBar pcPortraitProgressBar;
    DocView mDocView;
    ScrollView scrollView;
    BarrageLayout mBarrageLayout;

    private Unbinder unbinder;
    private IjkMediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_cached_replay);
        // The binding is created before the lookup, so unbind in onDestroy also works after the
        // early finish below.
        unbinder = new LiveCachedReplayActivity_ViewBinding(this);

        // An unknown fileName makes the lookup return null, which the next check treats the same
        // as a missing package.
        DownloaderWrapper wrapper = DataSet.getDownloadWrapperMap().get(getIntent().getStringExtra("fileName"));
        // 只有解压完成的回放包才能播放
        if (wrapper == null || !wrapper.getUnzipDir().isDirectory()) {
            Toast.makeText(this, R.string.cached_replay_missing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The barrage starts only on this path, which also creates the player; onDestroy relies on
        // that pairing.
        mBarrageLayout.start();
        player = new IjkMediaPlayer();
        // Playback cannot begin before the source is prepared, so this listener hides the progress
        // bar and starts the player at that point.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                pcPortraitProgressBar.setVisibility(View.GONE);
                player.start();
            }
        });
        player.setDataSource(wrapper.getUnzipDir().getAbsolutePath());
        // prepareAsync returns at once, so onCreate ends while the source is still loading.
        player.prepareAsync();
    }

    /**
     * 点击画面或课件显示/隐藏播放控制栏
     */
    void onPlayOnClick(View view) {
        // Each call flips the control bar between shown and hidden.
        playerControlLayout.setVisibility(playerControlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The barrage is stopped inside this check because it was started only when the player
            // was created.
            player.release();
            mBarrageLayout.stop();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
