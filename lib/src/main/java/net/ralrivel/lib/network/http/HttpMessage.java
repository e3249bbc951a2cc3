/*
 * HttpUtil creates one per response and hands it to callbacks.
 */
package net.ralrivel.lib.network.http;

/**
 * http请求的结果信息：code为服务器返回的code(0为成功，99为网络或http状态错误)，message为错误信息
 */
public class HttpMessage {

    public int code;

    public String message;
}
