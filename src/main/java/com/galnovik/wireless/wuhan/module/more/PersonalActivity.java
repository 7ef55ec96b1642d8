/*
 * Shows the signed-in user's account, nickname, email, phone and gender, taken from the UserInfo
 * singleton and preferences, and posts edits to the edit-user-info URL. A new portrait comes from
 * the gallery (PHOTOZOOM) or the camera (PHOTOGRAPH); both go through the crop step (PHOTORESULT),
 * whose bitmap is written to m_Picpath. Saving attaches that file when it exists, and the server
 * reply decides whether the screen closes. The gender radio group drives both personal_gender and
 * which default portrait is shown.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.UserInfo;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.ThirdLoginQQ;
import com.galnovik.wireless.wuhan.util.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:PersonalActivity
 * 
 * Description:PersonalActivity个人中心，用户信息查过和修改
 */

public class PersonalActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView personal_userImg = null;
	private RadioGroup group;

	private RadioButton mRadio_male;
	private RadioButton mRadio_female;
	// 姓名
	private String personal_name;
	// 邮箱
	private String personal_mail;
	// 手机号
	private String personal_phone;
	// 男为1,女为0
	private int personal_gender;
	private String personal_account;
	private String mTeamPhoto;

	// 修改信息请求Url
	private String ModifyUrl;
	/**
	 * One shared temp path: the camera writes its photo here, saveBitmapToSD overwrites it, and
	 * requestPersonEidt uploads it.
	 */
	private String m_Picpath = Const.APPPATH + "/temp.png";
	private InputMethodManager imm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_personal);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text(R.string.more_personal);

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		mQ.id(R.id.Navigaterighttext).text(R.string.more_personal_save);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);

		personal_userImg = (ImageView) findViewById(R.id.personal_userImg);
		mQ.id(R.id.personal_userImg).clicked(this);

		mQ.id(R.id.personal_account).text(
				KApplication.s_preferences.getUserName());
		mQ.id(R.id.per_name).text(UserInfo.getInstance().getNickName());
		mQ.id(R.id.per_mail).text(UserInfo.getInstance().getEmail());
		mQ.id(R.id.per_phone).text(UserInfo.getInstance().getTelphone());

		// Sex
		group = (RadioGroup) findViewById(R.id.RadioGroup);
		// The listener is attached before group.check below, so the initial check already sets
		// personal_gender and loads the portrait.
		group.setOnCheckedChangeListener(mChangeRadio);

		mRadio_male = (RadioButton) findViewById(R.id.male);
		mRadio_female = (RadioButton) findViewById(R.id.female);
		// Any gender other than 1 is shown as female, so the female branch of the listener sets
		// personal_gender to 0.
		if (UserInfo.getInstance().getGender() == 1) {
			group.check(R.id.male);
		}else {
			group.check(R.id.female);
		}

		if (KApplication.s_preferences.getIsForeignLogin()) {
			mQ.id(R.id.PerdataRL_ps).visibility(View.GONE);
			mQ.id(R.id.ll_bottom_line).visibility(View.GONE);
		}else {
			mQ.id(R.id.PerdataRL_ps).visibility(View.VISIBLE);
			mQ.id(R.id.ll_bottom_line).visibility(View.VISIBLE);
		}
		
		mQ.id(R.id.PerdataRL_ps).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			this.finish();
			break;

		case R.id.personal_userImg:
			// showDialog leads to onCreateDialog with this id, which builds the gallery/camera
			// chooser.
			showDialog(edit_photo);
			break;

		case R.id.Navigaterighttext:
			// 将姓名、邮箱、手机号的值提交给服务器，提交成功退出该页
			personal_name = mQ.id(R.id.per_name).getText().toString();
			personal_mail = mQ.id(R.id.per_mail).getText().toString();
			personal_phone = mQ.id(R.id.per_phone).getText().toString();
			personal_account = mQ.id(R.id.personal_account).getText()
					.toString();

			requestPersonEidt(personal_name, personal_mail, personal_phone,
					personal_account);
			break;

		default:
			break;
		}
	}

	/**
	 * Gender is sent from personal_gender, which the radio listener keeps current, not from the
	 * personal_account argument.
	 */
	private void requestPersonEidt(String personal_name, String personal_mail,
			String personal_phone, String personal_account) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AccountNo", KApplication.s_preferences.getUserName());
		params.put("Id", UserInfo.getInstance().getId());// account_id
		params.put("NickName", personal_name);
		params.put("Gender", personal_gender);
		params.put("Email", personal_mail);
		params.put("Telphone", personal_phone);
		// Kept in the field so onDestroy can delete the temp image after a save was attempted.
		file = new File(m_Picpath);

		// The file exists after a crop or after ImageTask saved a downloaded portrait, so a remote
		// portrait is also re-sent.
		if (file.exists()) {

			params.put("source", file);
		}

		// Stored so responsePersonalEidt can match the reply's url against it.
		ModifyUrl = UrlSource.getEditUserInfo();
		// 添加带方法名的请求：
		sendRequestWithDialog(UrlSource.getEditUserInfo(), params,
				"responsePersonalEidt");

	}

	/**
	 * Code 1 stores the returned UserInfo JSON in preferences, reloads the singleton from it and
	 * closes the screen. Code 0 and code 2 (phone) only show a toast, and other codes do nothing.
	 * A JSONException is only logged. A null result or another url shows the network toast.
	 */
	public void responsePersonalEidt(String url, JSONObject result,
			AjaxStatus stat) {
		if (url.equals(ModifyUrl) && result != null) {
			try {
				int code = result.getInt("Code");
				Lg.i("aaaaa", String.valueOf(code));
				switch (code) {
				case 1:

					MakeToast(getString(R.string.modify_success));
					KApplication.s_preferences
							.setUserInfoString(result
									.getJSONObject("UserInfo").toString());
					UserInfo.reLoad(result.getJSONObject("UserInfo")
							.toString());
					this.finish();
					break;
				case 0:

					MakeToast(getString(R.string.modify_fail));
					break;
				case 2:
					MakeToast(getString(R.string.modify_phone_fail));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}

	/**
	 * Request codes for startActivityForResult. NONE equals Activity.RESULT_CANCELED (0).
	 */
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Dialog id used by showDialog and onCreateDialog.
	 */
	private final int edit_photo = 2000;

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A portrait URL containing "http:" is downloaded by ImageTask. Otherwise mImageLoader
			// is used, with the man or woman drawable matching the chosen gender.
			if (checkedId == mRadio_male.getId()) {

				personal_gender = 1;
				// 请求图片
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				}else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo.getInstance()
							.getPortraitUrl(), R.drawable.man);
				}
			} else if (checkedId == mRadio_female.getId()) {

				personal_gender = 0;
				// 请求图片
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo.getInstance()
							.getPortraitUrl(), R.drawable.woman);
				}
			}

		}
	};

	/* 弹出头像 */

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case edit_photo:
			final String[] items = new String[] { "图片", "拍照", "取消" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("请选择照片")
					.setItems(items,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {

									// Item 0 opens the gallery and item 1 the camera. Item 2
									// ("取消") has no branch, so the dialog just closes.
									if (item == 0) {

										Intent intent = new Intent(
												"android.intent.action.PICK",
												null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												IMAGE_UNSPECIFIED);// 调用android的图库
										startActivityForResult(intent,
												PHOTOZOOM);

									} else if (item == 1) {

										// With EXTRA_OUTPUT set, the photo goes to m_Picpath and
										// the returned Intent may be null. This is why
										// onActivityResult handles PHOTOGRAPH before its null-data
										// check.
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// 下面这句指定调用相机拍照后的照片存储的路径

										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(m_Picpath)));

										startActivityForResult(intent,
												PHOTOGRAPH);

									}

								}

							});
			builder.show();
			break;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// file is only assigned in requestPersonEidt, so the temp image is removed only if Save
		// was pressed.
		if (file != null && file.exists()) {

			file.delete();
		}
		super.onDestroy();
	}

	public class ImageTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;

		public ImageTask(ImageView iv) {
			imageView = iv;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// ThirdLoginQQ.getbitmap runs on the background thread; a null bitmap is handed to
			// onPostExecute unchanged.
			Bitmap bm = ThirdLoginQQ.getbitmap(urls[0]);
			if (bm == null) {
				bm = null;
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// personal_gender is read when the download finishes, so the fallback drawable follows
			// the gender selected at that moment.
			if (result == null) {
				if (personal_gender == 1) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.man));
				} else if (personal_gender == 0) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.woman));
				}
			} else {
				// The downloaded bitmap is also written to m_Picpath, which makes it part of the
				// next save.
				saveBitmapToSD(result);
				imageView.setImageBitmap(result);
			}

		}

	}

	File file;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelling any of the gallery, camera or crop activities ends here with no change.
		if (resultCode == RESULT_CANCELED)
			return;

		// 拍照
		if (requestCode == PHOTOGRAPH) {
			// The camera result carries no image data, so the crop starts from the file the camera
			// wrote.
			startPhotoZoom(Uri.fromFile(new File(m_Picpath)));
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// "data" holds the cropped bitmap because startPhotoZoom asked for return-data.
				Bitmap photo = extras.getParcelable("data");
				saveBitmapToSD(photo);
				personal_userImg.setImageBitmap(photo);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Requests a square (1:1) crop scaled to 128×128, returned in the result extras under
		// "data" rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESULT);
	}

	/**
	 * Overwrites m_Picpath with JPEG data at quality 100. Open and write errors are only logged,
	 * and the stream is closed in finally whether or not writing failed.
	 */
	private void saveBitmapToSD(Bitmap bitmap) {
		// 保存到指定文件夹，不会显示在图库中
		File fileName = new File(m_Picpath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
