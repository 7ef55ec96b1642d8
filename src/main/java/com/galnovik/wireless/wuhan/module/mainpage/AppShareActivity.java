/*
 * Shows an app-share screen with a back button and a share button. On create it writes the
 * app_share drawable to APPPATH/appShare.png, but only if that file is not there yet, so that the
 * share dialog can attach the image by its path. The share button sets up ShareSDK and opens a
 * one-key share dialog with a title, a link, a text and that image path.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 介绍app及二维码分享界面
 */

public class AppShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only on a launch where the image file was missing.
     */
    Bitmap bt;
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_share);
        file = new File(Const.APPPATH + "/appShare.png");
        // The existence check means the image is written once; later launches reuse the file
        // already on disk.
        if (!file.exists()) {
            bt = BitmapFactory.decodeResource(getResources(), R.drawable.app_share);
            saveBitmapToSD(bt);
        }
        initTitle();
    }

    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
        mQ.id(R.id.NavigateTitle).text("分享App");
        mQ.id(R.id.app_share).visibility(View.VISIBLE).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;

            case R.id.app_share:
                showShare();
                break;

            default:
                break;
        }
    }


    private void showShare() {
        // The SDK is initialised on each share, before the OnekeyShare dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // 分享标题
        oks.setTitle(getString(R.string.share));
        // 标题跳转链接
        oks.setTitleUrl("http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/erweima.html");
        // 分享文本
        oks.setText("武汉旅游导览App下载二维码");
        // 图片的本地路径
        oks.setImagePath(Const.APPPATH + "/appShare.png");

        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 启动分享GUI
        oks.show(this);

    }

    /**
     * Writes the bitmap as JPEG data at quality 100 to the fixed share path. Failures are only
     * printed, so the caller goes on as before, and the stream is closed in finally whether or not
     * compress succeeded.
     */
    private void saveBitmapToSD(Bitmap bt) {
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(new File(Const.APPPATH + "/appShare.png"));
            bt.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            // Flushed before the close in finally, so buffered bytes reach the file.
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
