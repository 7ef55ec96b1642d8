/*
 * Shows cached images in image views and fetches missing ones in the background. Each image URL
 * maps to a file under Const.APPPATH/Images, named after the URL with an "acme" suffix. If that
 * file decodes, it is shown at once. Otherwise a default drawable is shown and, when a network is
 * available, setImageView runs a task on the shared download executor. That task fetches the file
 * and posts a message to a handler, which loads it into the view. Blurred copies are kept in a
 * list until recyleTempBitmap frees them.
 */
package com.galnovik.wireless.wuhan.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ImageLoader {

    /**
     * mQ is the query passed to the constructor and serves every lookup by view id; mImageMQ is
     * replaced by a new query around the target view on each handler message that carries an
     * ImageView.
     */
    private MyQuery mQ,mImageMQ;

    /**
     * Receives download-finished messages: what 0 carries a view id in the bundle, any other value
     * carries the ImageView in obj, and both carry the file path under "path".
     */
    private Handler mHandler;

    /**
     * Blurred bitmaps made by setImageViewBlur stay here until recyleTempBitmap recycles them, so
     * they keep piling up if that method is never called.
     */
    private ArrayList<Bitmap> tempArrayList=new ArrayList<Bitmap>();

    public ImageLoader(MyQuery query) {
        this.mQ = query;

        Debug.loadTag(getClass());

        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the constructor must run on a thread that has one; messages posted from download threads
        // are then handled on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Anything thrown while loading, such as a failed cast or a missing path, is
                // printed and swallowed so one bad message does not stop later ones.
                try {
                    if(msg.what==0){
                        mQ.id(msg.getData().getInt("resourceId", 0)).image(new File(msg.getData()
                                .getString("path")), true, 500, null);
                    }else{
                        ImageView view = (ImageView) msg.obj;

                        // A fresh query wraps the view taken from msg.obj, so this path does not
                        // depend on which view mQ currently points at.
                        mImageMQ = new MyQuery(view);
                        mImageMQ.image(new File(msg.getData().getString("path")), true, 500, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

    }
    /**
     * 模糊后用于回收的临时bitmap
     */
    public void recyleTempBitmap(){
        // The list is cleared afterwards, so each bitmap is recycled once and then dropped.
        for (Bitmap bitmap:tempArrayList) {
            if(bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        tempArrayList.clear();
    }
    /**
     * Overloads without a default drawable use R.drawable.default_pic.
     */
    public void setImageView(final int resourceId, final String imageUrl) {
        setImageView(resourceId, imageUrl, R.drawable.default_pic);
    }

    public void setImageView(final MyQuery resourceId, final String imageUrl){
        setImageView(resourceId, imageUrl, R.drawable.default_pic);
    }

    /**
     * Works by view id on mQ. For example, imageUrl "a/b.jpg" maps to Images/a/b.jpgacme, while an
     * empty or null URL shows defaultImage and nothing is fetched.
     */
    public void setImageView(final int resourceId, final String imageUrl,
                             final int defaultImage) {
        if (TextUtils.isEmpty(imageUrl)) {
            mQ.id(resourceId).image(defaultImage);
        } else {
            final File target = new File(Const.APPPATH + "/" + "Images",
                    imageUrl + "acme");
            // A URL with ".." segments or anything else that resolves outside the Images directory
            // gets the default image and is never read or downloaded.
            if (!isInImageDir(target)) {
                mQ.id(resourceId).image(defaultImage);
                return;
            }

            // Decoding at one sixteenth of each side (1/256 of the pixels) cheaply checks that the
            // file is a readable image; decodeFile returns null for a missing or undecodable file,
            // which sends it down the download path.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 16;
            Bitmap bm=BitmapFactory.decodeFile(target.getPath(),opts);

            if (target.exists() && target.length() != 0
                    && target.isFile()&&bm!=null) {
                // The probe bitmap only serves the check, so it is recycled before the query loads
                // the file itself.
                bm.recycle();
                mQ.id(resourceId).image(target, true, 500, null);

            } else {
                // The default stays visible while downloading; with neither Wi-Fi nor mobile
                // connected nothing is fetched and the default remains.
                mQ.id(resourceId).image(defaultImage);

                if(NetWork.isNetEnable(mQ.getContext())){
                    KApplication.mDownloadExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage("http://app.images.example/" + imageUrl,
                                    target.getAbsolutePath());
                            // The message is posted whether or not downloadImage produced the
                            // file, and what 0 tells the handler to find the view by resourceId.
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", target.getAbsolutePath());
                            bundle.putInt("resourceId", resourceId);
                            message.setData(bundle);
                            message.what=0;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        }

    }

    /**
     * Same flow as the id-based overload, but it targets the given query's own ImageView and
     * downloads from a different base address.
     */
    public void setImageView(final MyQuery resourceId, final String imageUrl, final int defaultImage){

        // The view is read now so the background task can hand this exact view back to the handler
        // in msg.obj.
        final ImageView realView = resourceId.getImageView();

        if (TextUtils.isEmpty(imageUrl)) {
            resourceId.image(defaultImage);
        } else {
            final File target = new File(Const.APPPATH + "/" + "Images",
                    imageUrl + "acme");
            if (!isInImageDir(target)) {
                resourceId.image(defaultImage);
                return;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 16;
            Bitmap bm=BitmapFactory.decodeFile(target.getPath(), opts);
            if (target.exists() && target.length() != 0
                    && target.isFile()&&bm!=null) {
                bm.recycle();
                resourceId.image(target, true, 500, null);
            } else {
                Debug.E("setImageView===================文件不存在target.getAbsolutePath():%s",target.getAbsolutePath());
                resourceId.image(defaultImage);
                // Network availability is checked through mQ's context, not through the passed
                // query.
                if(NetWork.isNetEnable(mQ.getContext())){
                    KApplication.mDownloadExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage("http://app.images.example:8088/" + imageUrl,
                                    target.getAbsolutePath());
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", target.getAbsolutePath());
                            message.setData(bundle);
                            message.obj=realView;
                            message.what=1;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        }

    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so the check compares where the file
     * really lands; the appended separator stops a sibling such as ImagesX from passing, and the
     * base directory itself does not count as inside.
     */
    private static boolean isInImageDir(File target) {
        try {
            String base = new File(Const.APPPATH + "/" + "Images").getCanonicalPath();
            return target.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside.
            return false;
        }
    }

    /**
     * Runs on a download executor thread and copies imageUrl into path by way of a temporary file;
     * every failure is printed and swallowed, and then no file appears at path.
     */
    private void downloadImage(String imageUrl, String path) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // has SDCard
            Log.d("TAG", "monted sdcard");

        } else {
            Log.d("TAG", "has no sdcard");
        }

        // The parent directory is the text before the last "/", which fits the absolute paths
        // callers pass, and it is created so nested names such as a/b.jpg can be written.
        File imageDir = new File(path.substring(0, path.lastIndexOf("/")));
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();

            // Connecting may take up to 5 seconds and each read may block up to 15 seconds before
            // a timeout exception ends the download.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(15 * 1000);

            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            File imageFile = new File(path + ".tmp");
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));

            // The buffer is flushed after every 1 KB chunk, so an interrupted download leaves a
            // partial temporary file on disk; only a complete file is moved to the final path.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = bis.read(buffer);
                if (len == -1)
                    break;
                bos.write(buffer, 0, len);
                bos.flush();
            }
            bos.close();
            // Clearing bos after closing it keeps the finally block from closing it a second time.
            bos = null;
            imageFile.renameTo(new File(path));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a blurred copy of the cached image in the view with id resourceId, first downloading
     * it through mQ if it is missing or undecodable; a URL resolving outside the Images directory
     * returns without touching the view, and no default image is set on any path.
     */
    public void setImageViewBlur(final int resourceId,final String imageUrl) {
            final File target = new File(Const.APPPATH + "/" + "Images",
                    imageUrl + "acme");
            if (!isInImageDir(target)) {
                return;
            }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 16;
        Bitmap bm =BitmapFactory.decodeFile(target.getPath(),opts);
            if (target.exists() && target.length() != 0
                    && target.isFile() && bm != null) {
                bm.recycle();
                // The file is decoded again at full size because the blur works on the real
                // pixels, not on the sampled probe.
                Bitmap bitmap2=ImageUtil.blurImageAmeliorate(BitmapFactory.decodeFile(target.getPath()));
                // Tracked so recyleTempBitmap can free it later; recycling it while the view still
                // shows it would leave the view drawing a recycled bitmap.
                tempArrayList.add(bitmap2);
                mQ.id(resourceId).getImageView().setImageBitmap(bitmap2);

            } else {
                // This branch uses mQ.download with a callback instead of the executor-and-handler
                // route, and makes no network check first.
                mQ.download("http://app.images.example/" + imageUrl, target, new AjaxCallback<File>(){

                    @Override
                    public void callback(String url, File file, AjaxStatus status) {

                        // A null file means nothing was downloaded, and a null bitmap means the
                        // bytes are not an image; either way the view is left unchanged.
                        if (file == null) {
                            return;
                        }
                        Bitmap source = BitmapFactory.decodeFile(file.getPath());
                        if (source == null) {
                            return;
                        }
                        Bitmap bitmap2=ImageUtil.blurImageAmeliorate(source);
                        tempArrayList.add(bitmap2);
                        mQ.id(resourceId).getImageView().setImageBitmap(bitmap2);
                    }

                });

            }
        }
}
