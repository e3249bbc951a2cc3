/*
 * Serializable class with three boolean queries, isAlipay, isWxpay and isUnionpay, each always
 * returning true.
 */
package net.ralrivel.wepass.pay;

import java.io.Serializable;

public class AesEntity implements Serializable {
    public boolean isAlipay() {
        return true;
    }

    public boolean isWxpay() {
        return true;
    }

    public boolean isUnionpay() {
        return true;
    }
}
