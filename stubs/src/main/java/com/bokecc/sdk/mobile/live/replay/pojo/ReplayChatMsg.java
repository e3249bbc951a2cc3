/*
 * Stand-in for the live-class SDK: a chat message in a recording, at its second of the
 * recording. Messages sort by time, then sender and text.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg implements Comparable<ReplayChatMsg> {

    private final int time;
    private final String userName;
    private final String content;

    public ReplayChatMsg(int time, String userName, String content) {
        this.time = time;
        this.userName = userName;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(ReplayChatMsg other) {
        if (time != other.time) {
            return time < other.time ? -1 : 1;
        }
        int byName = String.valueOf(userName).compareTo(String.valueOf(other.userName));
        return byName != 0 ? byName : String.valueOf(content).compareTo(String.valueOf(other.content));
    }
}
