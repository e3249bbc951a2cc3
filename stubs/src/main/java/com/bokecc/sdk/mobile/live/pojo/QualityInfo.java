/*
 * Stand-in for the live-class SDK (a client of the maker's live service, not rebuilt): one quality of the room's stream. The stand-in room offers no choice of quality.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class QualityInfo {
}
