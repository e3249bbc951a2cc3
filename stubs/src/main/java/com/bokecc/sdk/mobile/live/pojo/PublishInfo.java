/*
 * Stand-in for the live-class SDK (a client of the maker's live service, not rebuilt): the room's broadcast, given at login. The app reads nothing from it.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
