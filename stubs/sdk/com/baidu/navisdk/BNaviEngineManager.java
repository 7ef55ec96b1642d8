/*
 * Stand-in for the Baidu navigation SDK BNaviEngineManager (com.baidu.navisdk), which no package
 * registry serves. Only its engine start listener is used by the project.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {

		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
