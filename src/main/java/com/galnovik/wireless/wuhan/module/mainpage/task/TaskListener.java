package com.galnovik.wireless.wuhan.module.mainpage.task;

/**
 * ClassName: TaskListener <br/>
 * Function: 任务监听器 <br/>
 * 
 */
public class TaskListener {
	/**
	 * preExecute:(线程执行前的动作). <br/>
	 */
	public void preExecute() {

	}

	/**
	 * get:(线程执行中的动作). <br/>
	 */
	public void get() {

	}

	/**
	 * update:(线程执行之后的动作). <br/>
	 */
	public void update() {

	}
}
