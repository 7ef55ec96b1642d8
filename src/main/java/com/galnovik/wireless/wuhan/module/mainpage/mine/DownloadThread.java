/*
 * Runs one resumable HTTP download of an offline package into a local file, then starts unzipping
 * it. The byte offset reached so far is kept in SharedPreferences under the package URL and sent
 * back as a Range request, so a paused or failed download continues from its last saved
 * checkpoint. The Downloader that starts the thread supplies the listener and persists each state
 * change to the database. Pausing works through the volatile flag, which setFlag(false) clears
 * from the UI thread and the read loop checks after each read. On success the saved offset is
 * reset and an UnZIPThread extracts the archive next to the file.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.SharedPreferences;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    
    private OfflineData offlineData;  //下载的task的数据
    
    private Downloader downloader;
    
    private File saveFile;
    
    /**
     * volatile so that a write from the UI thread through setFlag is seen by the read loop running
     * on this thread.
     */
    private volatile boolean flag = true;
    
    /**
     * Set on every failure path in run() and never reset.
     */
    private boolean isFailed = false;
    
    private SharedPreferences mSharedPreferences;
    
    public DownloadThread(Downloader downloader,OfflineData offlineData, File saveFile) {
        this.downloader = downloader;
        this.offlineData = offlineData;
        this.saveFile = saveFile;
		Debug.loadTag(this.getClass());
		mSharedPreferences = KApplication.sharedPreferences;
    }

    @Override
    public void run() {

            HttpURLConnection conn = null;
            InputStream inStream = null;
            RandomAccessFile saveRAFile = null;
            try {
                flag = true;
                // 已下载的字节数，用于断点续传
                long startPos = mSharedPreferences.getLong(offlineData.getUrl(),0);
                long endPos=0;
                
                URL url = new URL(offlineData.getUrl());
                conn = (HttpURLConnection) url.openConnection(); // 打开URL连接
                conn.setConnectTimeout(5 * 1000); // 设置请求超时
                conn.setRequestMethod("GET");

                conn.setRequestProperty(
                                       "Accept",
                                       "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", offlineData.getUrl());
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("User-Agent",
                              "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                
                conn.setRequestProperty("Connection", "Keep-Alive");
                // A zero offset sends no Range header, so a fresh download asks for the whole
                // file.
                if(startPos!=0){
                    String sProperty = "bytes=" + startPos + "-";
                    conn.setRequestProperty("RANGE", sProperty);
                }

                conn.connect();

                int nFileLength = 0;
                int responseCode = conn.getResponseCode();
                Debug.E("getRemoteFile=========================responseCode:%d", responseCode);
                
                // Status codes of 400 and above end the attempt before the file is opened. The
                // item goes back to paused, the listener reports failure, and the saved offset is
                // kept for the next try.
                if (responseCode >= 400) {
                    isFailed = true;
                    offlineData.setmState(OfflineData.DOWNLOAD_PAUSE);
                    downloader.update(offlineData);
                    downloader.getListener().onDownloadFailed();
                    return;
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    startPos = 0; // the range was not applied, so the whole body follows
                }

                // A body whose Content-Type lacks "zip" is rejected in the same way. A response
                // with no Content-Type header makes this line throw, and the catch block turns
                // that into the same failure.
                if (!conn.getContentType().contains("zip")) {
                    isFailed = true;
                    offlineData.setmState(OfflineData.DOWNLOAD_PAUSE);
                    downloader.update(offlineData);
                    downloader.getListener().onDownloadFailed();
                    return;
                }
                
                // An unknown length (-1) leaves endPos at -1: the body is read to the end of the
                // stream, as RangeDownloader does.
                nFileLength = conn.getContentLength();
                // Example: with 300000 bytes saved and a 206 reply whose Content-Length is 700000,
                // endPos is 1000000. After a 200 reply startPos is 0, so endPos equals the full
                // length.
                endPos = nFileLength < 0 ? -1 : nFileLength + startPos;
                
                saveRAFile = new RandomAccessFile(saveFile, "rw");
                if (endPos > 0) {
                    // The file is sized to the expected total up front, so writes at any offset
                    // land inside it. With an unknown length the file is cut back to the resumed
                    // offset, which drops any bytes written past the last checkpoint.
                    saveRAFile.setLength(endPos);
                } else {
                    saveRAFile.setLength(startPos);
                }

                // Nothing is read when the saved offset already reaches the expected total.
                if (endPos < 0 || startPos < endPos) {
                    inStream = conn.getInputStream();
                    // Writing resumes at the saved offset, which can lie behind bytes already on
                    // disk. Those bytes are overwritten with the same range sent by the server.
                    saveRAFile.seek(startPos);
                    final int bufferLen = 2 * 1024;
                    byte[] buffer = new byte[bufferLen];
                    int len = 0;
                    int iCount = 0;
                    
                    // The listener is read from Downloader's public field at each call, so a
                    // listener swapped in by setListener receives the calls that follow.
                    if (downloader.listener != null) {
                        downloader.listener.preDownload();
                    }
                    
                    while ((len = inStream.read(buffer)) != -1) {
                        // The chunk just read is dropped on a pause, and the offset saved at the
                        // last checkpoint stays where the next attempt resumes.
                        if (!flag) {
                            //停止下载
                            break;
                        }
                        saveRAFile.write(buffer, 0, len);
                        startPos += len;                        //更新下载量
                        iCount += len;
                        // 每下载100KB，把下载量和进度记录到配置文件中
                        if (iCount >= 50 * 2 * 1024) {
                            
                            // Example: endPos 1000000 and startPos 409600 give 40. With an unknown
                            // length the percentage stays 0.
                            int nPercent = endPos > 0 ? (int) ((startPos * 100L) / endPos) : 0;
                            // commit() writes synchronously, so the checkpoint is on disk before
                            // more data is read.
                            mSharedPreferences.edit().putLong(offlineData.getUrl(), startPos).commit();
                            if (downloader.listener != null) {
                                downloader.listener.onDownloading(nPercent);
                                mSharedPreferences.edit().putString(offlineData.getUrl()+"_per", nPercent+"%").commit();
                            }
                            iCount = 0;
                        }
                        
                        // Stops exactly at the expected total without waiting for the server to
                        // close the stream.
                        if (startPos == endPos) {
                            break;
                        }
                    }
                    // Completion needs the exact expected total, or the end of a stream of unknown
                    // length. The saved offset and percentage are then cleared, so the next
                    // download of this URL starts at 0.
                    if (startPos == endPos || (flag && endPos < 0)) {
                        
                        offlineData.setmState(OfflineData.DOWNLOADED);// 设置本地资源为已下载状态
                        downloader.update(offlineData);//更新数据库中的状态
                        
                        // The flag is cleared once the download has completed.
                        flag = false;
                        if (downloader.listener != null) {
                            downloader.listener.onDownloadSuccess();
                        }
                        //清空缓存
                        mSharedPreferences.edit().putLong(offlineData.getUrl(), 0).commit();
                        mSharedPreferences.edit().putString(offlineData.getUrl()+"_per", "").commit();
                        
                        unZip(offlineData);// 下载完，进行解压
                        return;
                    }
                    // A stream that ends early while not paused becomes an IOException, so the
                    // catch block reports it. A pause, with flag false, just leaves the item in
                    // the state the adapter already set.
                    if (flag) {
                        throw new IOException("Stream ended before " + endPos + " bytes");
                    }
                }

            } catch (Exception e) {
                // Any failure, such as a timeout after the 5-second connect limit or a dropped
                // stream, sets the item back to paused and reports failure. The saved offset is
                // kept so the next attempt can resume.
                e.printStackTrace();
                isFailed = true;
                offlineData.setmState(OfflineData.DOWNLOAD_PAUSE);
                downloader.update(offlineData);
                downloader.getListener().onDownloadFailed();
            } finally {
                // Releases the stream, the file and the connection, each only if it was opened
                // before the return or exception.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (saveRAFile != null) {
                        saveRAFile.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    
    public boolean isFailed() {
        return isFailed;
    }
    
    /**
     * Extracts the file the Downloader created, at APPPATH/<address>.zip, into that same directory
     * on a new thread. The listener writes 7, 8 or 9 to the item and the database from its three
     * callbacks, and only unZipSuccess notifies the download listener.
     */
    private void unZip(OfflineData data) {
        IUnZIPListener listener = new IUnZIPListener() {
            
            @Override
            public void onPreUnZip() {
            	data.setmState(7);
                LocalDB.getInstance().updateOfflineData(data);
            }
            
            @Override
            public void unZipSuccess() {
            	data.setmState(9);
                LocalDB.getInstance().updateOfflineData(data);
                // The download listener is read at call time, so this reaches whichever row
                // listener was set last.
                downloader.listener.onUnzipSuccess();
            }
            
            @Override
            public void unZipFailed() {
                data.setmState(8);
                LocalDB.getInstance().updateOfflineData(data);
            }
        };
        File file = new File(Const.APPPATH + File.separator + data.getmAddres() + ".zip");
        UnZIPThread thread = new UnZIPThread(listener, file, file.getParent());
        thread.start();
    }
}
