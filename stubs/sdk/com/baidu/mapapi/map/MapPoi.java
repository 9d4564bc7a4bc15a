// Stand-in for the Baidu map SDK's MapPoi (only used as a listener parameter type).
package com.baidu.mapapi.map;

public class MapPoi {
}
