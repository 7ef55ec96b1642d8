/*
 * Stand-in for the Baidu map SDK v2 MKBusLineResult (com.baidu.mapapi.search), which no package registry
 * serves. Only the type of a bus line answer in MKSearchListener; the project reads none of it.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
