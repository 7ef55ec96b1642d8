/*
 * Takes a title and a thumbnail from any object through reflection and opens the OnekeyShare share
 * screen with them. The constructor reads the values at once: getName gives the title and the
 * first element of getImages gives the image. showShare builds the share request from those fields
 * plus fixed texts and site links. Reflection failures are only printed, so name or image can stay
 * null.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Image;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 利用反射获取对象的名称和图片，调用ShareSDK分享操作。
 * 
 * @param <T>
 */
public class ShareSDK<T> {
	private Context _context = null;
	private String name = null;
	private Image image = null;

	public ShareSDK(Context context, T t) {
		this._context = context;
		invoke(t);
	}

	/**
	 * 通过反射调用getName和getImages获取参数值
	 */
	@SuppressWarnings("rawtypes")
	private void invoke(T t) {
		// getDeclaredMethod finds only methods declared on the object's own class, not inherited
		// ones.
		Class returnType = t.getClass();
		try {
			Method m = t.getClass().getDeclaredMethod("getName");
			name = (String) m.invoke(t);

			m = returnType.getDeclaredMethod("getImages");
			ArrayList<Image> images = (ArrayList<Image>) m.invoke(t);
			// A null or empty list leaves image null, and the share then goes out without an
			// image.
			if (images != null)
				if (images.size() > 0) {
					image = images.get(0);
				}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * silent is passed through unchanged; a null platform leaves the platform unset.
	 */
	public void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, this._context.getString(R.string.app_name));
		// 将分享标题标题 setTitle
		oks.setTitle(name);
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl("http://www.site.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(_context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.site.example");

		if (image != null) {
			if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
				// A thumbnail containing either scheme anywhere is used as given; any other value
				// is treated as a relative path on the media host.
				if (image.getThumbnailUrl().contains("http://") || image.getThumbnailUrl().contains("https://")) {
					// imageUrl是分享的图片地址
					oks.setImageUrl(image.getThumbnailUrl());
				} else {
					// imageUrl是分享的图片地址
					oks.setImageUrl("http://media.example/" + image.getThumbnailUrl());
				}
			}
		}
		oks.setSilent(silent);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 启动分享GUI
		oks.show(_context);
	}
}
