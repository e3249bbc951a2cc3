/*
 * Prepares and starts a login to the DWLive live or replay SDK for a Room; the branch is chosen by
 * whether the room's live state value equals Finished. initCCListener must run first, because it
 * fills the static SDK instance and listener fields that setLoginParams reads. Both calls need a
 * room with the same state, since each fills or uses only the replay pair or only the live pair.
 * After a successful login, the listener opens LiveReplayActivity or LiveRoomActivity with a
 * Bundle of room and template data. After a failed login, the replay listener still opens the
 * replay activity, while the live listener shows a Toast.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.LiveReplayActivity;
import net.ralrivel.wepass.function.live.activity.LiveRoomActivity;
import net.ralrivel.wepass.manager.UserManager;

public class InitCCLoginListenerUtil {
    public static DWLive dwLive;
    public static DWLiveReplay dwLiveReplay;
    /**
     * The listeners capture the Context and Room passed to initCCListener, so these static fields
     * keep both reachable until they are replaced.
     */
    public static DWLiveLoginListener dwLiveLoginListener;
    public static DWLiveReplayLoginListener dwLiveReplayLoginListener;

    /**
     * Precondition: initCCListener has been called with a room in the same state; otherwise the
     * instance and listener used here are null or stale.
     */
    public static void setLoginParams(Room currentRoom) {
        String liveId = currentRoom.getRoomId();//直播间Id
        String liveRecordId = currentRoom.getReplayId();//回放Id
        String viewName = UserManager.getInstance().getCurrentUser().getNickname();
        // A null or empty nickname falls back to a fixed default viewer name.
        if (viewName==null || viewName.equals("")) {
            viewName="学员";
        }
        String viewerPass = currentRoom.getStudentPassword();//观看密码
        // Finished rooms log in to the replay using the replay id; any other state logs in live,
        // and the replay id is not passed.
        if (currentRoom.getLiveState().getValue()==LiveStateEnum.Finished.getValue()){
            dwLiveReplay.setLoginParams(dwLiveReplayLoginListener, Urls.CC_USERID, liveId, liveRecordId, viewName, viewerPass);
            dwLiveReplay.startLogin();
        }else{
            dwLive.setDWLiveLoginParams(dwLiveLoginListener, Urls.CC_USERID, liveId, viewName, viewerPass);
            dwLive.startLogin();
        }
    }

    /**
     * cc视频回调监听器
     */
    public static void initCCListener(final Context context, final Room currentRoom) {
        // This test has to match the one in setLoginParams so that the fields filled here are the
        // ones used there.
        if (currentRoom.getLiveState().getValue()==LiveStateEnum.Finished.getValue()) {
            dwLiveReplay = DWLiveReplay.getInstance();
            dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    Intent intent = new Intent(context, LiveReplayActivity.class);
                    Log.e("ACE", "loginSUCCES!!!!!!");
                    Bundle bundle = new Bundle();
                    bundle.putString("chat", templateInfo.getChatView());
                    bundle.putString("pdf", templateInfo.getPdfView());
                    bundle.putString("qa", templateInfo.getQaView());
                    bundle.putString("liveName", currentRoom.getName());
                    // The replay bundle carries the room's live name as roomName; the live bundle
                    // below has no roomName key.
                    bundle.putString("roomName", currentRoom.getLiveName());
                    bundle.putString("teacherName", currentRoom.getTeacherName());
                    bundle.putString("teacherImageUrl", currentRoom.getTeacherImageUrl());
                    bundle.putString("assistantUrl", currentRoom.getAssistantUrl());
                    // The start date and end time are joined with "~", and substring(5) removes
                    // the first five characters of that string, which come from the start date in
                    // the CHINESE_SHORT format.
                    bundle.putString("coursePlayPeriod", (DateUtils.formatDate(currentRoom.getStartTime(), DateUtils.CHINESE_SHORT) + "~" + DateUtils.formatDate(currentRoom.getEndTime(), DateUtils.HOURS_MINUTE)).substring(5));
                    // The user count and the open flag are turned into strings by concatenating
                    // them with "", so the activity reads them as strings, while function stays an
                    // int.
                    bundle.putString("count_num", "" + currentRoom.getUserNum());
                    bundle.putString("roomType", templateInfo.getType());
                    bundle.putString("roomId", currentRoom.getRoomId());
                    bundle.putString("liveId", currentRoom.getLiveId());
                    bundle.putString("teacherId", currentRoom.getTeacherId());
                    bundle.putString("open", "" + currentRoom.getOpen());
                    bundle.putString("id", currentRoom.getId());
                    bundle.putInt("function", currentRoom.getFunction());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                @Override
                public void onException(DWLiveException exception) {
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", currentRoom.getRoomId());
                    bundle.putString("liveName", currentRoom.getName());
                    bundle.putString("roomName", currentRoom.getLiveName());
                    bundle.putString("liveId", currentRoom.getLiveId());
                    bundle.putString("teacherId", currentRoom.getTeacherId());
                    bundle.putString("open", "" + currentRoom.getOpen());
                    bundle.putString("id", currentRoom.getId());
                    bundle.putInt("function", currentRoom.getFunction());
                    Intent intent = new Intent(context, LiveReplayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            };
        } else {
            dwLive = DWLive.getInstance();
            dwLiveLoginListener = new DWLiveLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                    Log.e("ACE", "loginSUCCES!");
                    Intent intent = new Intent(context, LiveRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("chat", templateInfo.getChatView());
                    bundle.putString("pdf", templateInfo.getPdfView());
                    bundle.putString("qa", templateInfo.getQaView());
                    bundle.putString("liveName", currentRoom.getName());
                    bundle.putString("teacherName", currentRoom.getTeacherName());
                    bundle.putString("teacherImageUrl", currentRoom.getTeacherImageUrl());
                    bundle.putString("assistantUrl", currentRoom.getAssistantUrl());
                    bundle.putString("coursePlayPeriod", (DateUtils.formatDate(currentRoom.getStartTime(), DateUtils.CHINESE_SHORT) + "~" + DateUtils.formatDate(currentRoom.getEndTime(), DateUtils.HOURS_MINUTE)).substring(5));
                    bundle.putString("count_num", "" + currentRoom.getUserNum());
                    bundle.putString("roomType", templateInfo.getType());
                    bundle.putString("roomId", currentRoom.getRoomId());
                    bundle.putString("liveId", currentRoom.getLiveId());
                    bundle.putString("teacherId", currentRoom.getTeacherId());
                    bundle.putString("open", "" + currentRoom.getOpen());
                    bundle.putString("id", currentRoom.getId());
                    bundle.putInt("function", currentRoom.getFunction());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                @Override
                public void onException(DWLiveException exception) {
                    // The message is copied into a final local so the posted Runnable can use it
                    // after this callback returns.
                    final String errorMsg = exception.getMessage();
                    // The callback can arrive on a thread without a Looper, and a Toast needs one,
                    // so the Toast is shown on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
        }
    }
}
