// Stand-in for the Baidu location SDK: a device with no fix. Only the members the app calls.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;

    public float getRadius() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix a test reports to a listener. */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
