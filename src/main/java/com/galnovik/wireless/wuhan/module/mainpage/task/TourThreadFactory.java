/*
 * Hands out fixed pools of five worker threads. Each getExecutorService call makes a new factory,
 * and that factory names, daemonizes and sets normal priority on every thread its pool asks for.
 */
package com.galnovik.wireless.wuhan.module.mainpage.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ClassName: TourThreadFactory <br/>
 * Function: 任务线程工厂，为线程池生成带名字的后台线程 <br/>
 */
public class TourThreadFactory implements ThreadFactory {

	/** 每个线程池的线程数 */
	private static final int POOL_SIZE = 5;

	private static final AtomicInteger poolNumber = new AtomicInteger(1);

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	private final String namePrefix;

	public TourThreadFactory() {
		// The static counter gives each factory its own prefix. The first factory built gets
		// TourPool-1-thread-, and its threads are then named TourPool-1-thread-1,
		// TourPool-1-thread-2 and so on.
		namePrefix = "TourPool-" + poolNumber.getAndIncrement() + "-thread-";
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
		// Daemon threads do not keep the JVM alive on their own.
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY);
		return t;
	}

	/**
	 * 新建一个由本工厂生成线程的固定大小线程池
	 */
	public static ExecutorService getExecutorService() {
		return Executors.newFixedThreadPool(POOL_SIZE, new TourThreadFactory());
	}
}
