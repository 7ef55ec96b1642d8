/*
 * Loads bitmaps for relative image paths, using a disk cache at APPPATH/Images/<url>galnovik. On a
 * cache hit the file is decoded on the calling thread and the result is posted through mhandler.
 * On a miss the url is registered in the static inThreadUrl list, and a pool thread downloads it
 * into the cache file. That thread reports percentages for currentPhotoUrl, then decodes the file
 * and posts the bitmap or null. inThreadUrl and autoIgnore are shared by all instances, so
 * evicting a url from the list can stop its download.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.util.Lg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoLoader {
	/**
	 * Shared by all loaders and holds at most 8 urls; additions and removals lock
	 * PhotoLoader.class.
	 */
	public static ArrayList<String> inThreadUrl = new ArrayList<String>();
	/**
	 * Only the download whose url equals this value sends percent callbacks.
	 */
	public static String currentPhotoUrl = "";
	/**
	 * When true, a url missing from inThreadUrl stops its download before the start or at its next
	 * read.
	 */
	public static boolean autoIgnore=false;
	/**
	 * At most 3 downloads run at once; further ones wait in the pool's queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the looper of the thread that creates this loader; every callBack call is posted
	 * through it.
	 */
	private Handler mhandler = new Handler();
	public MyQuery myQ;

	public PhotoLoader(MyQuery myQuery) {
		myQ = myQuery;
	}

	/**
	 * refresh(Bitmap) gets the decoded image, or null when nothing usable was downloaded.
	 * refresh(String, int) reports progress for the url.
	 */
	public interface ImageCallback {
		public void refresh(Bitmap bitmap);

		public void refresh(String currentUrl, int percent);
	}

	public void loadImg(String url,  ImageCallback callBack) {
		// A sample size of 1 decodes at full resolution.
		loadImg(url, callBack, 1);
	}
	
	public void loadImg(final String url, final ImageCallback callBack, final int simpleSize) {
		// A url already being loaded is skipped, and this call then produces no callback.
		if (inThreadUrl.indexOf(url) == -1) {
			//检测本地是否有此图，有则直接解析返回，无则发出下载线程，线程返回结果图，均回调callback完成
			File target = new File(Const.APPPATH + "/"
					+ "Images/", url + "galnovik");
			 if (target.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// For example, 2 decodes at half the width and half the height.
				opts.inSampleSize = simpleSize;
				Bitmap localBitMap = BitmapFactory.decodeFile(Const.APPPATH
						+ "/" + "Images/" + url + "galnovik", opts);
				// A cached file that fails to decode falls through to a new download, which
				// overwrites it.
				if (localBitMap != null) {
					mhandler.post(new Runnable() {
						public void run() {
							callBack.refresh(localBitMap);
						}
					});
					
					return;
				}
			}				
				try {
					// Registered before submitting, so repeated calls while the task is queued are
					// ignored.
					addRequest(url);
					threadPool.submit(new Runnable() {
						@Override
						public void run() {
							Lg.d("wc", "inThreadUrlsize:" + inThreadUrl.size());
							// With autoIgnore set, a url evicted from the list before or during
							// download returns with no callback, and its partial file is deleted.
							if(inThreadUrl.indexOf(url) == -1&&autoIgnore){
								// 如果此url已被取消下载,则不执行方法
								Lg.d("wc", "ignore:" + url);
								return;
							}
							File myCaptureFile = new File(Const.APPPATH + "/"
									+ "Images", url + "galnovik");
							OutputStream os = null;
							boolean complete = false;
							int totalsize = 0;
							final ByteArrayOutputStream streams = new ByteArrayOutputStream();
							InputStream in = null;
							HttpURLConnection httpURLconnection = null;
							try {

								myCaptureFile.createNewFile();

								os = new FileOutputStream(myCaptureFile);
								URL url1 = new URL("http://media.example/" + url);
								httpURLconnection = (HttpURLConnection) url1
										.openConnection();
								httpURLconnection.setRequestMethod("GET");
								httpURLconnection.setReadTimeout(6 * 1000);
								// A non-200 reply leaves complete false and totalsize 0, so the
								// file is deleted and a null bitmap is posted.
								if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
									in = httpURLconnection.getInputStream();

									// A missing Content-Length header gives -1 here, and no percent
									// callbacks are sent. Example: 51200 of 204800 bytes
									// gives 25 percent. This holds while size*100 fits in an int,
									// about 21 MB.
									final int theTotal = httpURLconnection.getContentLength();
									byte[] buffer = new byte[1024];
									int len = 0;
									int timer = 0;
									while ((len = in.read(buffer)) != -1) {
										if(inThreadUrl.indexOf(url) == -1&&autoIgnore){
											// 如果此url已被取消下载,则不执行方法
											Lg.d("wc", "ignore2:" + url);
											return;
									}
										os.write(buffer, 0, len);
										totalsize += len;
										streams.write(buffer, 0, len);
										// timer counts reads, so progress is posted on reads 0,
										// 10, 20 and so on.
										if (theTotal > 0 && currentPhotoUrl.equals(url) && timer % 10 == 0) {
											final int nowSize = totalsize;
											mhandler.post(new Runnable() {
												public void run() {
													callBack.refresh(
															url, nowSize * 100 / theTotal);
												}
											});
										}
										timer++;
									}
									in.close();
									complete = true;
								}
								
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							finally {
								try {
									if (os != null) {
										os.close();
									}
									if (in != null) {
										in.close();
									}
									
								} catch (IOException localIOException1) {
									localIOException1.printStackTrace();
								}
								if (httpURLconnection != null) {
									httpURLconnection.disconnect();
								}
								// A cut-off file would be decoded from the cache by later loads
								// and never downloaded again.
								if (!complete) {
									myCaptureFile.delete();
								}
							}				
							
							// 解析打到本地的图像
							final BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = simpleSize;
							// When no bytes arrived, decoding is skipped. After an interrupted
							// download the file was deleted, and decodeFile returns null.
							final Bitmap localBitMap = totalsize > 0?BitmapFactory.decodeFile(
									Const.APPPATH + "/" + "Images/"
											+ url + "galnovik", opts):null;
							
							// 在ui主线程更新调用界面							
							mhandler.post(new Runnable() {
								public void run() {
									callBack.refresh(localBitMap);

								}
							});
							synchronized (PhotoLoader.class) {
								// Removed only after posting, so the same url can be loaded again
								// afterward.
								inThreadUrl.remove(url);
							}
						}
						
						
					});
				} catch (Exception localException) {
					// If submit throws, the url is unregistered so that it can be retried.
					synchronized (PhotoLoader.class) {
						inThreadUrl.remove(url);
					}
					localException.printStackTrace();
				}

			
		}

	}

	/**
	 * With 8 urls listed, a ninth evicts the oldest at index 0; with autoIgnore set, that download
	 * then stops.
	 */
	public static synchronized void addRequest(String url) {
		if (inThreadUrl.indexOf(url) == -1)

		{
			if (inThreadUrl.size() > 7) {
				inThreadUrl.remove(0);
			}

			inThreadUrl.add(url);
		}

	}

}
