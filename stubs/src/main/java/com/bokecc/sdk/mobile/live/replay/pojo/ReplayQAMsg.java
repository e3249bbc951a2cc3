/*
 * Stand-in for the live-class SDK: a question with its answers in a recording. The stand-in
 * recordings hold none.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg {
}
