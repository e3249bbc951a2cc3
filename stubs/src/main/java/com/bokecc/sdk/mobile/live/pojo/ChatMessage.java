/*
 * Stand-in for the live-class SDK: a chat message in the room, with its sender.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {

    private final String userId;
    private final String userName;
    private final String message;

    public ChatMessage(String userId, String userName, String message) {
        this.userId = userId;
        this.userName = userName;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return userName + ": " + message;
    }
}
