// Stand-in for the Baidu map SDK: an icon for a marker (never drawn).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
}
