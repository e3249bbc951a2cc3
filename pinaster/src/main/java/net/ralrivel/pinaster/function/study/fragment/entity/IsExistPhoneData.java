/*
 * Wraps one boolean; an instance whose result is never set reports false.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 手机号是否已注册
 */
public class IsExistPhoneData {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
