// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, which the placeholder map does not draw.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
