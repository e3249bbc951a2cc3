/*
 * Stand-in for the live-class SDK (a client of the maker's live service, not rebuilt): a private chat. The stand-in room sends none.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class PrivateChatInfo {
}
