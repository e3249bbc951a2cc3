/*
 * Stand-in for the X5 browser engine's download and install listener. The stand-in engine is the
 * platform WebView, so nothing is ever downloaded or installed and these are never called.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);
}
