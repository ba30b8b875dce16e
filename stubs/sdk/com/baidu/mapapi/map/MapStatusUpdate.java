// Stand-in for the Baidu map SDK (no registry serves it; it needs native libraries): only the members the app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
