/*
 * Pulls a display name and the first image out of any object by reflection in the constructor,
 * then builds and shows a OnekeyShare panel from them in showShare. The constructor must run first
 * because showShare only reads the name and image fields it fills. If reflection fails, both
 * fields stay null and the share still opens, with no title and no picture.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Image;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 分享组件
 */
public class Share<T> {
	private String name;
	private Image image = null;
	private Context _context;

	public Share(Context context, T object) {
		this._context = context;
		invoke(object);
	}

	/**
	 * 反射对象，得到name属性和第一张图片。
	 * 
	 * @param object
	 *            要传入的对象
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void invoke(T object) {
		Class<T> cls = (Class<T>) object.getClass();
		try {
			// getDeclaredMethod sees only methods declared on the object's own runtime class, so
			// an inherited getName or getImages raises NoSuchMethodException, which is printed and
			// leaves the fields unset; if getName succeeds but getImages fails, the name is kept.
			Method methodName = cls.getDeclaredMethod("getName");
			name = (String) methodName.invoke(object);
			Method methodImages = cls.getDeclaredMethod("getImages");
			ArrayList<Image> images = (ArrayList<Image>) methodImages.invoke(object);
			// A null or empty image list leaves image null, so the share is sent without a
			// picture.
			if (images != null && images.size() > 0) {
				image = images.get(0);
			}
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用第三方组件，弹分享面板
	 * 
	 * @param silent
	 *            是否直接分享。true直接分享，没有分享面板
	 * @param platform
	 *            分享平台的名称，为null时不指定平台
	 */
	public void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(name);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.tour.example");

		// text是分享文本，所有平台都需要这个字段
		oks.setText("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(_context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://www.tour.example");
		if (image != null && !TextUtils.isEmpty(image.getThumbnailUrl())) {
			if (image.getThumbnailUrl().contains("http://") || image.getThumbnailUrl().contains("https://")) {
				oks.setImageUrl(image.getThumbnailUrl());
			} else {
				oks.setImageUrl("http://app.share.example/" + image.getThumbnailUrl());
			}
		}
		oks.setSilent(silent);

		// A null platform leaves the choice to the user on the share panel.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.disableSSOWhenAuthorize();

		oks.show(_context);
	}
}
