/*
 * Stand-in for the Baidu map SDK v2 MKShareUrlResult (com.baidu.mapapi.search), which no package registry
 * serves. Only the type of a share-URL answer in MKSearchListener; the project reads none of it.
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
