/*
 * Reads a Room from the launching intent's "room" extra and sends it on. A finished live opens
 * LiveLessonDetailActivity with a LiveEntity built from the room's live id and name. Any other
 * room with a non-empty id is handed to InitCCLoginListenerUtil, which sets up the listener and
 * the login parameters. The activity then finishes itself and never shows content of its own.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;

/**
 * 重定向到相应的页面
 */

public class RedirectActivity extends MainframeActivity {

    private Room redirectRoom = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a Room under "room"; the next line reads its live state with no null
        // check.
        redirectRoom = (Room) getIntent().getSerializableExtra("room");
        if(redirectRoom.getLiveState() == LiveStateEnum.Finished){//直播结束时
            Intent liveIntent = new Intent(RedirectActivity.this, LiveLessonDetailActivity.class);
            LiveEntity liveEntity = new LiveEntity();
            liveEntity.setLiveId(redirectRoom.getLiveId());
            liveEntity.setLiveName(redirectRoom.getLiveName());
            // CLEAR_TOP means that if a detail screen is already in the task, the activities above
            // it are cleared.
            liveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            liveIntent.putExtra("liveEntity", liveEntity);
            startActivity(liveIntent);
        }else if (StringUtil.isNotEmpty(redirectRoom.getId())) {
            InitCCLoginListenerUtil.initCCListener(this, redirectRoom);
            InitCCLoginListenerUtil.setLoginParams(redirectRoom);
        }
        // Runs after every branch, including when the room is not finished and has an empty id, so
        // this activity never stays on screen.
        RedirectActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
