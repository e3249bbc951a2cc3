/*
 * Declares a view–presenter contract: View lists the calls a screen offers for navigation,
 * results, closing and toasts from any thread, and Presenter declares no methods.
 */
package com.bokecc.live;

import android.content.Intent;
import android.os.Bundle;

/**
 * 契约类
 */

public interface BaseContract {
    /**
     * View基类抽象及接口
     */
    public interface View {
        void onBindPresenter();

        void toastOnUiThread(String message);

        void go(Class cls);

        void go(Class cls, Bundle b);

        void goForResult(Class cls, int requestCode);

        void goForResult(Class cls, int requestCode, Bundle b);

        void finishSelf();

        void finishWithData(int resultCode, Intent data);
    }
    /**
     * Presenter基类抽象及接口
     */
    public interface Presenter {

    }

}
