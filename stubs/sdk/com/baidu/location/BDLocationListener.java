// Stand-in for the Baidu location SDK: a device with no fix. Only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
