/*
 * Stand-in for the Baidu location SDK's options: whether the result carries an address (the
 * province), which is off unless set.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
