/*
 * Delivers Handler messages to an IActivityHandleMessage callback together with the owning
 * activity. The activity is held weakly, so queued messages do not keep it alive, and they are
 * dropped once it has been collected. For a BaseActivity, a message is first offered to
 * isSysErrorAndShowDialog.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {

    private WeakReference<Activity> mActivity;
    private IActivityHandleMessage mActivityHandleMessage;

    public ActivityHandler(Activity activity, IActivityHandleMessage activityHandleMessage) {
        super();

        mActivity = new WeakReference<Activity>(activity);

        mActivityHandleMessage = activityHandleMessage;
    }

    protected Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (null != mActivityHandleMessage && null != getActivity()) {
            if (getActivity() instanceof BaseActivity) {
                // arg1 carries the result code. When a system-error dialog takes the message, the
                // callback never sees it.
                if (!((BaseActivity) getActivity()).isSysErrorAndShowDialog(msg.arg1)) {
                    mActivityHandleMessage.handleMessage(msg, getActivity());
                }
            } else {
                mActivityHandleMessage.handleMessage(msg, getActivity());
            }
        }
    }
}
