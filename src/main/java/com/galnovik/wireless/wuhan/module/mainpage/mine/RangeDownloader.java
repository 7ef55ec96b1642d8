/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

public class RangeDownloader {
}
