// Stand-in for the Baidu location SDK: a device with no fix. Only the members the app calls.
package com.baidu.location;

public class BDLocation {
    public float getRadius() {
        return 0;
    }
}
