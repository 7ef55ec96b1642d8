/*
 * Holds one package download: its item, the listener that receives progress, and the worker thread
 * it starts. The constructor makes sure the target .zip file exists under Const.APPPATH, named by
 * the item's address, and writes the item to the database. download() then starts a
 * DownloadThread, which reads the listener field and calls update() to persist state changes.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;

import java.io.File;
import java.io.IOException;

public class Downloader {
    
    private LocalDB db;
    
    private OfflineData offlineData;
    
    private DownloadThread thread;
    
    private File saveFile;
    
    /**
     * Public so that DownloadThread reads it directly. setListener can replace it while a download
     * is running.
     */
    public IDownloadListener listener;
    
    public Downloader(OfflineData data, IDownloadListener l) {
    	Debug.loadTag(this.getClass());
        try {
            offlineData = data;
            listener = l;
            db = LocalDB.getInstance();
            saveFile = new File(Const.APPPATH + File.separator + data.getmAddres() + ".zip");
            if (!saveFile.exists()) {
                Debug.E("saveFile===================!!!!!!saveFile.exists////path:%s", saveFile.getAbsolutePath());
                saveFile.createNewFile();
            } 
            db.updateOfflineData(data);
            Debug.E("saveFile===================saveFile.exists////path:%s", saveFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public boolean isRunning() {
        // True before download() has created a thread and while that thread is alive; false only
        // once a started thread has ended.
        return thread == null || thread.isAlive();
    }
    
    public void download() {
        try {
            // Each call starts a new thread on the same file, and getDownloadThread returns the
            // latest one.
            thread = new DownloadThread(this,offlineData, saveFile);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void update(OfflineData data) {
        db.updateOfflineData(data);
    }
    
    public DownloadThread getDownloadThread() {
        return thread;
    }
    
    public void setOfflineData(OfflineData offlineData) {
        this.offlineData = offlineData;
    }
    
    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }
    public IDownloadListener getListener() {
        return listener;
    }
    
}
