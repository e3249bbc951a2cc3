/*
 * Stand-in for the Baidu location SDK's listener: receives the stand-in device's location.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
