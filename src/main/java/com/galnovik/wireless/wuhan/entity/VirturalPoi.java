package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;

/**
 * 线路日程（LineItem）中的POI。LineItem可序列化，所以它也必须可序列化。
 */
public class VirturalPoi implements Serializable {
}
