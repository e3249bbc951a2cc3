/*
 * Stand-in for the Baidu location SDK's result: the kind of result and the province, which is
 * what the app reads.
 */
package com.baidu.location;

public class BDLocation {

    /** The device found no location. */
    public static final int TypeServerError = -1;

    /** The device reports the location it was given. */
    static final int TypeLocated = 1;

    private final int locType;
    private final String province;

    BDLocation(int locType, String province) {
        this.locType = locType;
        this.province = province;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }
}
