package com.galnovik.wireless.wuhan.module.mainpage.task;

/**
 * ClassName: Task <br/>
 * Function: 任务 <br/>
 * 
 */
public class Task {
	/**
	 * May be null. The pool then runs no work and only posts the task back.
	 */
	private TaskListener _listener;

	public Task() {
	}

	public Task(TaskListener listener) {
		this._listener = listener;
	}

	/**
	 * getListener:(获取监听器). <br/>
	 */
	public TaskListener getListener() {
		return _listener;
	}

	/**
	 * setListener:(设置当前监听器). <br/>
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(TaskListener listener) {
		this._listener = listener;
	}
}
