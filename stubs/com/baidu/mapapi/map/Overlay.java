/*
 * Stand-in for the Baidu map SDK's overlay (not served by any registry): a thing on a BaiduMap.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
