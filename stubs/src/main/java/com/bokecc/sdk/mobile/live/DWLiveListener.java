/*
 * Stand-in for the live-class SDK's room callback: every event a room can report. The stand-in
 * room reports its start, its state, its viewer count and the chat; the other events never occur.
 */
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface DWLiveListener {

    void onQuestion(Question question);

    void onAnswer(Answer answer);

    void onLiveStatus(DWLive.PlayStatus status);

    void onPrivateChat(PrivateChatInfo info);

    void onPrivateAnswerChatMessage(ChatMessage msg);

    void onPrivateQuestionChatMessage(ChatMessage msg);

    void onPublicChatMessage(ChatMessage msg);

    void onSilenceUserChatMessage(ChatMessage msg);

    void onPrivateChatSelf(PrivateChatInfo info);

    void onException(DWLiveException exception);

    void onInitFinished(int playSourceCount, List<QualityInfo> qualityList);

    void onInformation(String msg);

    void onKickOut();

    void onLivePlayedTime(int playedTime);

    void onLivePlayedTimeException(Exception exception);

    void onNotification(String msg);

    void onStreamEnd(boolean normal);

    void onUserCountMessage(int userCount);

    void isPlayedBack(boolean playedBack);

    void onStatisticsParams(Map<String, String> params);

    void onCustomMessage(String msg);

    void onBanStream(String reason);

    void onUnbanStream();

    void onAnnouncement(boolean removed, String announcement);

    void onRollCall(int duration);

    void onVoteStart(int voteCount, int voteType);

    void onVoteStop();

    void onVoteResult(JSONObject result);

    void onStartLottery(String lotteryId);

    void onStopLottery(String lotteryId);

    void onLotteryResult(boolean isWinner, String lotteryCode, String lotteryId, String winnerName);
}
