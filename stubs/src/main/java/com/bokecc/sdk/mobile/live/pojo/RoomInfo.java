/*
 * Stand-in for the live-class SDK (a client of the maker's live service, not rebuilt): the room's settings, given at login. The app reads none of them.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
}
