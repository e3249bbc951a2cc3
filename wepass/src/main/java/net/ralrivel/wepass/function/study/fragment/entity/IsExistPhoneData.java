/*
 * Wraps one boolean, read through isResult and written through setResult. It is false until set.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 手机号是否已注册：result 为 true 表示已存在
 */
public class IsExistPhoneData implements Serializable {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
