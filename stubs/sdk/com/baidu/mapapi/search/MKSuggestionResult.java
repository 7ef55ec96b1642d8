/*
 * Stand-in for the Baidu map SDK v2 MKSuggestionResult (com.baidu.mapapi.search), which no package registry
 * serves. Only the type of a suggestion answer in MKSearchListener; the project reads none of it.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
