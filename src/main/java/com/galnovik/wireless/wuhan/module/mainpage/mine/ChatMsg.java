/*
 * Holds one chat message: its time, its text and whether it is incoming.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

class ChatMsg {
	String s_time;
	String s_content;
	boolean b_isComMsg;
}
