/*
 * Stand-in for the Baidu map SDK v2 MKTransitRouteResult (com.baidu.mapapi.search), which no package registry
 * serves. Only the type of a transit route answer in MKSearchListener; the project reads none of it.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
