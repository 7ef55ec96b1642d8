/*
 * Lets a logged-in user write a post, pick one of four post types and attach up to six gallery
 * images, then sends it all in one request. The type buttons set typeIndex, which picks both
 * InfoTypeId and InfoTypeName at publish time. An image that decodes is scaled, written as a JPEG
 * under Const.APPPATH and kept in picFiles next to its thumbnail; removing the thumbnail or
 * closing the screen deletes the file. The reply reaches responsePublish by method name, and on
 * Code 1 the screen closes with RESULT_OK.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发帖：文字、帖子类型和最多 6 张图片。
 * "type" 0 为社区（tab3），1 为景区微社区，此时 "ScenicAreaId" 为所在景区。成功后返回 RESULT_OK。
 */
public class PublishTieziActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Gallery filter, so the picker offers only images.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/** 图库选择图片的请求码 */
	private static final int REQUEST_PICTURE = 2;
	/** A post shows at most six images. */
	private static final int MAX_PIC = 6;

	/** 类型按钮对应的帖子类型：心得、攻略、行程、随记 */
	private static final int[] TYPE_BUTTONS = { R.id.bt_type_1, R.id.bt_type_2, R.id.bt_type_3,
			R.id.bt_type_4 };
	/**
	 * Runs parallel to TYPE_BUTTONS: button i sends server type TYPE_IDS[i], so the third button
	 * (index 2) sends 5. Both arrays must keep the same length and order.
	 */
	private static final int[] TYPE_IDS = { 3, 4, 5, 6 };

	/**
	 * Comes from the "type" extra, defaulting to 0. Only the value 1 reads a scenic area id.
	 */
	private int type;
	/**
	 * Stays "" for community posts. For type 1 it is null if the extra is missing, and
	 * requestPublish sends that as "".
	 */
	private String scenicAreaId = "";
	/**
	 * Indexes both TYPE_BUTTONS and TYPE_IDS. initView sets it to the first type through
	 * selectType(0).
	 */
	private int typeIndex = 0;
	private EditText et_content;
	private LinearLayout ll_pic;
	/** Picked images, scaled and saved under Const.APPPATH, in the order shown. */
	private ArrayList<File> picFiles = new ArrayList<File>();
	/**
	 * Only ever grows, so the names tiezi_0.jpg, tiezi_1.jpg and so on are not reused while the
	 * screen is open, and adding an image after a removal cannot overwrite a file still in
	 * picFiles.
	 */
	private int picSeq = 0;
	/** Kept so responsePublish can match the callback's url. */
	private String publishUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_tiezi);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			scenicAreaId = getIntent().getStringExtra("ScenicAreaId");
		}
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("发帖");
		mQ.id(R.id.Navigaterighttext).text("发布").visibility(View.VISIBLE).clicked(this);
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		mQ.id(R.id.iv_add_pic).clicked(this);
		for (int id : TYPE_BUTTONS) {
			mQ.id(id).clicked(this);
		}
		// Colours all four buttons and makes the first type the default before the user picks one.
		selectType(0);
	}

	/** Marks the chosen type button and resets the others. */
	private void selectType(int index) {
		typeIndex = index;
		for (int i = 0; i < TYPE_BUTTONS.length; i++) {
			Button bt = (Button) findViewById(TYPE_BUTTONS[i]);
			bt.setBackgroundColor(getResources().getColor(
					i == index ? R.color.tiezi_type_bg_1 : R.color.tiezi_type_bg_2));
			bt.setTextColor(getResources().getColor(
					i == index ? R.color.tiezi_type_text_1 : R.color.tiezi_type_text_2));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			requestPublish();
			break;
		case R.id.iv_add_pic:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, REQUEST_PICTURE);
			break;
		default:
			// Any other click is matched against the type buttons; a view that matches none of
			// them does nothing.
			for (int i = 0; i < TYPE_BUTTONS.length; i++) {
				if (v.getId() == TYPE_BUTTONS[i]) {
					selectType(i);
				}
			}
			break;
		}
	}

	private void requestPublish() {
		// An empty user id means logged out, so the user is sent to login instead.
		if (KApplication.s_preferences.getUserId().equals("")) {
			MakeToast("请登录后操作");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String content = et_content.getText().toString();
		// Text that is only whitespace is refused, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(content.trim())) {
			MakeToast("请输入文字");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppUserId", KApplication.s_preferences.getUserId());
		params.put("Content", content);
		params.put("InfoTypeId", TYPE_IDS[typeIndex]);
		// The type name is read from the button's label, so the label text is what the server
		// receives as InfoTypeName.
		params.put("InfoTypeName", ((Button) findViewById(TYPE_BUTTONS[typeIndex])).getText().toString());
		params.put("ScenicId", scenicAreaId == null ? "" : scenicAreaId);
		// Images are sent as source1, source2 and so on, in the order shown. With two images the
		// keys are source1 and source2.
		for (int i = 0; i < picFiles.size(); i++) {
			params.put("source" + (i + 1), picFiles.get(i));
		}
		// Stored before sending so that responsePublish can tell this reply apart from any other
		// request's reply.
		publishUrl = UrlSource.postTopicUrl();
		// The reply handler is named by a string, so responsePublish must keep this public name
		// and its (String, JSONObject, AjaxStatus) signature.
		sendRequestWithDialog(publishUrl, params, "responsePublish");
	}

	/** 发表结果：Code 1 成功，0 失败。 */
	public void responsePublish(String url, JSONObject result, AjaxStatus stat) {
		// A reply for a different url, or one without JSON, is shown as a network failure.
		if (!url.equals(publishUrl) || result == null) {
			MakeToast("网络不给力！");
			return;
		}
		try {
			// A reply without Code throws here and is only logged by the catch, so the user sees
			// no toast.
			switch (result.getInt("Code")) {
			case 1:
				MakeToast("发表成功");
				setResult(RESULT_OK);
				finish();
				break;
			default:
				MakeToast("发表失败");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker, or a result without a Uri, adds nothing.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			addPicture(data.getData());
		}
	}

	/**
	 * Decodes the picked image to fit 640x480, as NewTopicActivity does, saves it as JPEG and adds
	 * a thumbnail before the add button. Tapping a thumbnail removes that image.
	 */
	private void addPicture(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size and decodes no pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// For 3264x2448 this gives max(5, 5) = 5, which the decoder may round down to a power
			// of two. For 500x400 both quotients are 0, so the value is clamped to 1 and the image
			// is not shrunk.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / 640, opts.outHeight / 480));
			opts.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// The decoder returns null when the data is not an image it can read.
			if (bitmap == null) {
				MakeToast("图片添加失败");
				return;
			}
			// If Const.APPPATH does not exist, FileOutputStream throws and the catch shows the
			// failure toast.
			final File file = new File(Const.APPPATH, "tiezi_" + (picSeq++) + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// Saved as JPEG at quality 70.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.close();
			// The file is added only after it has been written, so a failed write leaves picFiles
			// unchanged.
			picFiles.add(file);

			// A square thumbnail of 70 dp with a 5 dp gap on its right, converted to pixels with
			// KApplication.density.
			int size = (int) (70 * KApplication.density);
			final ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = (int) (5 * KApplication.density);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(bitmap);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener keeps this thumbnail and its file. It removes both, deletes the
					// file and shows the add button again, because the count is now below six.
					ll_pic.removeView(iv);
					picFiles.remove(file);
					file.delete();
					mQ.id(R.id.ll_add_pic).visibility(View.VISIBLE);
				}
			});
			// Each thumbnail is inserted at the add button's index, so thumbnails stay in the
			// order picked and the button stays last.
			ll_pic.addView(iv, ll_pic.indexOfChild(findViewById(R.id.ll_add_pic)));
			// The six-image limit is kept only by hiding the add button; removing any thumbnail
			// shows it again.
			if (picFiles.size() >= MAX_PIC) {
				mQ.id(R.id.ll_add_pic).visibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MakeToast("图片添加失败");
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes every file still listed, including after a successful publish, because finish
		// leads here.
		for (File f : picFiles) {
			f.delete();
		}
		super.onDestroy();
	}
}
