/*
 * Stand-in for the live-class SDK's replay client (a client of the maker's live service, not
 * rebuilt). Login runs on its own thread, as the app expects, and accepts any non-empty account,
 * room, recording and viewer name (the maker's service, which would check them, is not rebuilt).
 * Started, the recording reports that it is set up, hands over its chat and questions (the
 * stand-in recordings hold none) and prepares the player, which plays nothing.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {

    private static DWLiveReplay instance;

    private DWLiveReplayLoginListener loginListener;
    private String userId;
    private String roomId;
    private String recordId;
    private String viewerName;
    private volatile boolean loggedIn;
    private DWLiveReplayListener listener;
    private IjkMediaPlayer player;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener loginListener, String userId, String roomId, String recordId, String viewerName, String viewerPassword) {
        this.loginListener = loginListener;
        this.userId = userId;
        this.roomId = roomId;
        this.recordId = recordId;
        this.viewerName = viewerName;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener loginListener = this.loginListener;
        final boolean complete = !isEmpty(userId) && !isEmpty(roomId) && !isEmpty(recordId) && !isEmpty(viewerName);
        loggedIn = false;
        Thread login = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!complete) {
                    loginListener.onException(new DWLiveException("登录失败：回放信息不完整"));
                    return;
                }
                loggedIn = true;
                loginListener.onLogin(new TemplateInfo("1", "1", "1", "1"));
            }
        }, "DWLiveReplay-login");
        login.setDaemon(true);
        login.start();
    }

    public void setReplayParams(DWLiveReplayListener listener, IjkMediaPlayer player, DocView docView) {
        this.listener = listener;
        this.player = player;
    }

    public void start(Surface surface) {
        if (listener == null) {
            return;
        }
        if (!loggedIn) {
            listener.onException(new DWLiveException("未登录回放"));
            return;
        }
        listener.onInitFinished();
        listener.onChatMessage(new TreeSet<ReplayChatMsg>());
        listener.onQuestionAnswer(new TreeSet<ReplayQAMsg>());
        if (player != null) {
            player.prepareAsync();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void onDestroy() {
        listener = null;
        player = null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
