/*
 * Stand-in for the live-class SDK (a client of the maker's live service, not rebuilt): an answer to a question in the room. The stand-in room sends none.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
}
