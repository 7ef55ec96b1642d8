/*
 * Stand-in for the Baidu map SDK v2 MKGeneralListener (com.baidu.mapapi), which no package
 * registry serves. Only the type of BMapManager.init's second argument; the project passes null.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
