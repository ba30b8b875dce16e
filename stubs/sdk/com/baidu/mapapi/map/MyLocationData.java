// Stand-in for the Baidu map SDK (no registry serves it; it needs native libraries): only the members the app calls.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final float accuracy;
    public final float direction;

    MyLocationData(float accuracy, float direction) {
        this.accuracy = accuracy;
        this.direction = direction;
    }

    public static class Builder {
        private float accuracy;
        private float direction;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(accuracy, direction);
        }
    }
}
