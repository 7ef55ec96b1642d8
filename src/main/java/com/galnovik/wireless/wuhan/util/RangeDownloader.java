/*
 * Downloads one offline data package on its own thread and can unzip the finished archive through
 * UnZIPThread. A resume offset is saved in SharedPreferences under the package URL. Each download
 * call reads that offset, requests the rest with a Range header and appends it to the zip file.
 * The offset is saved about every 100 KiB, on cancel and on error, and the key is removed once the
 * file is complete. Every state change reaches the Handler through sendMessage, tagged with the
 * index given to the constructor.
 */
package com.galnovik.wireless.wuhan.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.consts.DownloadStatus;
import com.galnovik.wireless.wuhan.module.mainpage.mine.IUnZIPListener;
import com.galnovik.wireless.wuhan.module.mainpage.mine.UnZIPThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线数据包断点续传下载器。一个数据包一个实例，进度和状态以 DownloadStatus 的消息发给 Handler：
 * arg1 为构造时传入的序号，arg2 为已下载的字节数。已下载的字节数以包的下载地址为键保存在
 * SharedPreferences 中，下次下载时用 Range 请求从该处继续。
 */
public class RangeDownloader {

	/** 每下载这么多字节保存一次进度并发一次进度消息 */
	private static final int PROGRESS_STEP = 100 * 1024;

	private static final int TIMEOUT = 15 * 1000;

	private Handler mHandler;

	private SharedPreferences mSharedPreferences;

	private int mIndex;

	/**
	 * Volatile because cancel runs on the caller's thread while the download thread polls the
	 * flag.
	 */
	private volatile boolean mCancel = false;

	private Thread mDownloadThread;

	private UnZIPThread mUnZIPThread;

	public RangeDownloader(Handler handler, SharedPreferences sharedPreferences, int index) {
		mHandler = handler;
		mSharedPreferences = sharedPreferences;
		mIndex = index;
	}

	/**
	 * 开始或继续下载数据包 address，保存为 APPPATH/address.zip
	 * 
	 * @param address
	 *            数据包地址（目录名）
	 * @param name
	 *            数据包名称
	 */
	public void download(final String address, final String name) {
		// Reset so a cancel from an earlier run does not stop this one.
		mCancel = false;
		mDownloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload(address, name);
			}
		}, "RangeDownloader-" + name);
		mDownloadThread.start();
	}

	/**
	 * 停止下载或解压，已下载的部分保留，下次继续
	 */
	public void cancel() {
		mCancel = true;
		if (mUnZIPThread != null) {
			mUnZIPThread.setCancel(true);
		}
	}

	/**
	 * 解压已下载的 APPPATH/address.zip 到 APPPATH
	 */
	public void unZipFile(String address, String name) {
		mCancel = false;
		final File zipFile = getSaveFile(address);
		mUnZIPThread = new UnZIPThread(new IUnZIPListener() {

			@Override
			public void onPreUnZip() {
				sendMessage(DownloadStatus.MESSAGE_UNZIP_START, 0, zipFile.getAbsolutePath());
			}

			@Override
			public void unZipFailed() {
				// A failure caused by cancel is not reported as an error.
				if (!mCancel) {
					sendMessage(DownloadStatus.MESSAGE_UNZIP_ERROR, 0, zipFile.getAbsolutePath());
				}
			}

			@Override
			public void unZipSuccess() {
				sendMessage(DownloadStatus.MESSAGE_UNZIP_END, 0, zipFile.getAbsolutePath());
			}
		}, zipFile, zipFile.getParent());
		mUnZIPThread.start();
	}

	private static File getSaveFile(String address) {
		return new File(Const.APPPATH + File.separator + address + ".zip");
	}

	private void doDownload(String address, String name) {
		String url = UrlSource.MapSource(address + "/" + address + ".zip");
		File saveFile = getSaveFile(address);
		long startPos = mSharedPreferences.getLong(url, 0);
		// 本地文件缺失或比记录的短时从头下载
		if (!saveFile.exists() || saveFile.length() < startPos) {
			startPos = 0;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile raf = null;
		try {
			File dir = saveFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			sendMessage(DownloadStatus.MESSAGE_DOWNLOAD_START, startPos, null);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (startPos > 0) {
				conn.setRequestProperty("Range", "bytes=" + startPos + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// Any other success code, such as 200, means the whole body is coming, so writing
			// restarts at 0 and the file is truncated below.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// 服务器不支持断点，整包重新下载
				startPos = 0;
			}
			long length = conn.getContentLength();
			// A 206 length counts only the remaining bytes: a resume at 300000 with 700000 left
			// gives a total of 1000000; an unknown length gives -1.
			long total = length >= 0 ? startPos + length : -1;

			raf = new RandomAccessFile(saveFile, "rw");
			if (startPos == 0) {
				raf.setLength(0);
			}
			raf.seek(startPos);
			in = conn.getInputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			int step = 0;
			while ((len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				startPos += len;
				step += len;
				// Checked after the write, so the saved offset includes the bytes just written.
				if (mCancel) {
					savePosition(url, startPos);
					return;
				}
				// With 8 KiB reads, step first passes 100 KiB after 13 reads (106496 bytes) and
				// then resets.
				if (step >= PROGRESS_STEP) {
					step = 0;
					savePosition(url, startPos);
					sendMessage(DownloadStatus.MESSAGE_UPDATE_DOWNLOAD_PROGRESS, startPos, null);
				}
			}
			if (total >= 0 && startPos != total) {
				throw new IOException("incomplete " + startPos + "/" + total + " " + url);
			}
			// The key is dropped once the file is complete, so a later download call starts again
			// from 0.
			mSharedPreferences.edit().remove(url).commit();
			sendMessage(DownloadStatus.MESSAGE_UPDATE_DOWNLOAD_PROGRESS, startPos, null);
			sendMessage(DownloadStatus.MESSAGE_DOWNLOAD_FINISH, startPos, saveFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Saving here lets the next download resume after a network error or an incomplete
			// body.
			savePosition(url, startPos);
			if (!mCancel) {
				sendMessage(DownloadStatus.MESSAGE_DOWNLOAD_ERROR, startPos, null);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void savePosition(String url, long position) {
		mSharedPreferences.edit().putLong(url, position).commit();
	}

	private void sendMessage(int what, long progress, Object obj) {
		// arg1 carries the constructor index, arg2 the byte count cast to int, and obj a file path
		// or null.
		Message msg = mHandler.obtainMessage(what, mIndex, (int) progress, obj);
		mHandler.sendMessage(msg);
	}
}
