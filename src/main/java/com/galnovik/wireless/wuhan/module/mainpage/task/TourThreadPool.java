/*
 * Runs the work of a Task's listener on a shared executor and hands the outcome to a Handler.
 * execute queues a runnable that calls getObject for an ObjectTaskListener, or get otherwise, and
 * stores the value in the static result map keyed by task.toString(). It then posts the task to
 * the Handler. The Handler looks up that value, calls update(value) or update(), and removes the
 * entry. The Handler is built without a looper argument, so it runs on the looper of the thread
 * that first loads this class.
 */
package com.galnovik.wireless.wuhan.module.mainpage.task;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * ClassName: TourThreadPool <br/>
 * Function: 线程池 <br/>
 * 
 */
public class TourThreadPool {

	private static TourThreadPool mInstance = null;

	private static Executor mExecutorService = null;

	/**
	 * All use is guarded by locking the map itself, because the executor threads write to it and
	 * the Handler reads it.
	 */
	private static HashMap<String, Object> result = null;

	private static final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Task task = (Task) msg.obj;
			TaskListener listener = task.getListener();
			if (listener != null) {
				if (listener instanceof ObjectTaskListener<?>) {
					Object value;
					synchronized (result) {
						value = result.get(task.toString());
					}
					((ObjectTaskListener<Object>) listener).update(value);
				} else {
					listener.update();
				}
			}
			synchronized (result) {
				result.remove(task.toString());
			}
		};
	};

	/**
	 * 获取对象
	 */
	public static TourThreadPool getInstance() {
		// The instance is created on the first call, and its constructor also sets up the static
		// map and executor.
		if (null == mInstance) {
			mInstance = new TourThreadPool();
		}
		return mInstance;
	}

	private TourThreadPool() {
		result = new HashMap<String, Object>();
		mExecutorService = TourThreadFactory.getExecutorService();
	}

	/**
	 * execute:(push任务). <br/>
	 */
	public void execute(final Task task) {
		this.execute(task, false);
	}

	/**
	 * execute:(push任务). <br/>
	 * 
	 * @param task
	 *            Task
	 * @param showDialog
	 *            boolean
	 */
	public void execute(final Task task, boolean showDialog) {
		this.execute(task, showDialog, "");
	}

	/**
	 * execute:(push任务). <br/>
	 * 
	 * @param task
	 *            Task
	 * @param showDialog
	 *            boolean
	 * @param s_dialog
	 *            String
	 */
	public void execute(final Task task, boolean showDialog, String s_dialog) {
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				TaskListener listener = task.getListener();
				if (listener != null) {
					if (listener instanceof ObjectTaskListener<?>) {
						Object value = ((ObjectTaskListener<?>) listener).getObject();
						synchronized (result) {
							result.put(task.toString(), value);
						}
					} else {
						listener.get();
						synchronized (result) {
							// A null is stored even for plain listeners, so the Handler's later
							// removal always finds this key.
							result.put(task.toString(), null);
						}
					}
				}
				// The message is sent even when there is no listener, so the Handler still removes
				// the entry.
				Message msg = mHandler.obtainMessage();
				msg.obj = task;
				mHandler.sendMessage(msg);
			}
		});
	}
}
