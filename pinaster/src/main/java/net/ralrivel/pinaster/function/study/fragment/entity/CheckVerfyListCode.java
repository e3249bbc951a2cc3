/*
 * Serializable holder of one list of CheckVerfyCode entries, exposed through a plain getter and
 * setter that pass the list reference through unchanged.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 验证码数据
 */
public class CheckVerfyListCode  implements Serializable{
    public static final long serialVersionUID = 1L;
    private List<CheckVerfyCode> CheckVerfyCodes;

    public List<CheckVerfyCode> getCheckVerfyCodes() {
        return CheckVerfyCodes;
    }

    public void setCheckVerfyCodes(List<CheckVerfyCode> CheckVerfyCodes) {
        this.CheckVerfyCodes = CheckVerfyCodes;
    }
}
