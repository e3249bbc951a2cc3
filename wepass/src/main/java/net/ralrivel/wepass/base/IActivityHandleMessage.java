/*
 * Callback that receives a Message together with an Activity to handle it against.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.os.Message;

public interface IActivityHandleMessage {
	public void handleMessage(Message pMessage, Activity pActivity);
}
