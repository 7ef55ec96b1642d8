/*
 * Holds a content length and a content type as two public fields.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

public class FileEntity {
	
	public int contentLength;
	
	public String contentType;
	
	public FileEntity() {}
	
}
