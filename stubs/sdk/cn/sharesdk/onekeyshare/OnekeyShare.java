/*
 * Stand-in for ShareSDK's OnekeyShare panel (cn.sharesdk.onekeyshare.OnekeyShare), which no
 * package registry serves. Plain share service: show(Context) hands the content to Android's
 * own sharing as an ACTION_SEND intent built from what was set - title as EXTRA_SUBJECT, text
 * as EXTRA_TEXT (followed by the link and the image address when the text does not hold them
 * already), and the local image file, when it exists, as EXTRA_STREAM. Not silent: wrapped in a
 * chooser titled with the title; silent: sent straight. There are no per-platform clients, so a
 * chosen platform, the site fields, the notification and the SSO switch change nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String url;
	private String text;
	private String imageUrl;
	private String imagePath;
	private boolean silent;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		append(body, url != null ? url : titleUrl);
		append(body, imageUrl);

		Intent send = new Intent(Intent.ACTION_SEND);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		File image = imagePath == null ? null : new File(imagePath);
		if (image != null && image.isFile()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			send.setType("text/plain");
		}

		Intent intent = silent ? send : Intent.createChooser(send, title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void append(StringBuilder body, String link) {
		if (link != null && link.length() > 0 && body.indexOf(link) < 0) {
			if (body.length() > 0) {
				body.append(' ');
			}
			body.append(link);
		}
	}
}
