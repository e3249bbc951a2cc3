/*
 * Stand-in for the live-class SDK's replay callback: the recording is set up, and its chat and
 * questions are handed over.
 */
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.TreeSet;

public interface DWLiveReplayListener {

    void onInitFinished();

    void onException(DWLiveException exception);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> quesAnswers);

    void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs);
}
