/*
 * Stand-in for the live-class SDK's room client (a client of the maker's live service, not
 * rebuilt). Login runs on its own thread, as the app expects, and accepts any non-empty account,
 * room and viewer name (the maker's service, which would check them, is not rebuilt); it reports
 * the room's template and the viewer to the login listener. Started, the room reports to the room
 * listener that it is set up, playing and watched by this viewer, prepares the player (which plays
 * nothing) and echoes the viewer's public chat back, as a room does for every viewer.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;

public class DWLive {

    public enum PlayMode {
        VIDEO, SOUND
    }

    public enum PlayStatus {
        PLAYING, PREPARING
    }

    private static DWLive instance;

    private DWLiveLoginListener loginListener;
    private String userId;
    private String roomId;
    private String viewerName;
    private volatile Viewer viewer;
    private DWLiveListener listener;
    private DWLivePlayer player;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener loginListener, String userId, String roomId, String viewerName, String viewerPassword) {
        this.loginListener = loginListener;
        this.userId = userId;
        this.roomId = roomId;
        this.viewerName = viewerName;
    }

    public void startLogin() {
        final DWLiveLoginListener loginListener = this.loginListener;
        final String userId = this.userId;
        final String roomId = this.roomId;
        final String viewerName = this.viewerName;
        viewer = null;
        Thread login = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(userId) || isEmpty(roomId) || isEmpty(viewerName)) {
                    loginListener.onException(new DWLiveException("登录失败：直播间信息不完整"));
                    return;
                }
                viewer = new Viewer(roomId + "-" + viewerName, viewerName);
                loginListener.onLogin(new TemplateInfo("1", "1", "1", "1"), viewer, new RoomInfo(), new PublishInfo());
            }
        }, "DWLive-login");
        login.setDaemon(true);
        login.start();
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView, DWLivePlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public Viewer getViewer() {
        return viewer;
    }

    public void start(Surface surface) {
        if (listener == null) {
            return;
        }
        if (viewer == null) {
            listener.onException(new DWLiveException("未登录直播间"));
            return;
        }
        listener.onInitFinished(1, new ArrayList<QualityInfo>());
        listener.onLiveStatus(PlayStatus.PLAYING);
        listener.onUserCountMessage(1);
        if (player != null) {
            player.prepareAsync();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void sendPublicChatMsg(String msg) {
        if (listener != null && viewer != null) {
            listener.onPublicChatMessage(new ChatMessage(viewer.getId(), viewer.getName(), msg));
        }
    }

    /**
     * Nothing is drawn, so video and sound alone play the same.
     */
    public void changePlayMode(PlayMode playMode) {
    }

    /**
     * The room has one source, so there is nothing to switch to.
     */
    public void changePlaySource(int source) {
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
