/*
 * Serializable pair of an int code and a boolean msg with plain accessors; the fixed
 * serialVersionUID keeps the serialized form matching while the fields stay the same.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;

public class ValidatePhoneData implements Serializable {
    private static final long serialVersionUID = -1039890435342533112L;
    private int code;
    private boolean msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getMsg() {
        return msg;
    }

    public void setMsg(boolean msg) {
        this.msg = msg;
    }


}
