/*
 * Exposes the mine-page Order under the entity package without adding anything.
 */
package com.galnovik.wireless.wuhan.entity;

public class Order extends com.galnovik.wireless.wuhan.module.mainpage.mine.Order {
}
