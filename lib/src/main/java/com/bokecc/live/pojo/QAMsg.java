package com.bokecc.live.pojo;

/**
 * One question of a live room with its answers, kept by question id while the room is open.
 */
public class QAMsg {

}
