/*
 * A task listener whose worker step returns a value that is later passed to update.
 */
package com.galnovik.wireless.wuhan.module.mainpage.task;

public abstract class ObjectTaskListener<T> extends TaskListener {
	public abstract <T> T getObject();
	public abstract <T> void update(T t);
}
