/*
 * Lets the user write a topic, optionally attach one picture from the gallery or the camera, and
 * publish it. A chosen picture is downscaled, turned upright from its EXIF orientation, shown in
 * the preview and written as JPEG to temp.png under Const.APPPATH. m_Picpath is the shared state,
 * and null means the user removed the picture. requestPublish sends the text, the user name and,
 * if that file exists, the file, naming responsePublish as the callback. On success the new topic
 * is put first in the cached list under key 1 and the screen closes with result 457.
 */
package com.galnovik.wireless.wuhan.module.hotspot;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.Topic;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.main.HotFocusManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewTopicActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int iRequestPicture = 2; // 选择图片
	public static final int iRequestCapture = 3; // 选择相机
	private final int edit_photo = 2000;
	private final int edit_camera = 2001;
	private ImageView post_picture = null;
	private String Picpath;// 图片路径
	File file;
	private EditText title;
	private EditText content;
	private EditText contentEdit;//内容
	private ImageView imgG;
	/**
	 * Every picture path is reset to this fixed location, and requestPublish attaches the file
	 * only while this is non-null and the file exists.
	 */
	private String m_Picpath = Const.APPPATH+"/temp.png";
	private String AddTopicUrl="";
	private Bitmap tempBitmap;
	private Bitmap tempBitmapDegree;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_post);
		intViews();
		// A temp.png left from an earlier session is deleted so it cannot be sent with a post that
		// has no new picture.
		File f = new File(m_Picpath);
		if (f != null && f.exists()) {
			f.delete();
		}
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text("发帖");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).background(R.drawable.post_save);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
		post_picture = mQ.id(R.id.post_picture).getImageView();
		contentEdit = mQ.id(R.id.contentEdit).getEditText();
		mQ.id(R.id.post_pic).clicked(this);
		mQ.id(R.id.post_camera).clicked(this);
		mQ.id(R.id.post_picture).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_pic:
			uploadImg(edit_photo);
			break;
		case R.id.post_camera:
			uploadImg(edit_camera);
			break;
		case R.id.post_picture:
			// Tapping the preview removes the picture; nulling the path keeps requestPublish from
			// attaching the file still on disk.
			post_picture.setImageBitmap(null);
			m_Picpath=null;
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			// Empty text stops the publish with a toast, so a picture alone cannot be posted.
			String Details = contentEdit.getText().toString();
			if (TextUtils.isEmpty(Details)) {
				MakeToast("请您填写内容");
				return;
			}
			requestPublish(Details);
			break;
		}
	}

	/** 发表话题 */
	private void requestPublish(String details) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Details", details);
		params.put("Author", KApplication.s_preferences.getUserName());
		// 图片已被移除时不附带图片
		if (m_Picpath != null) {
			file = new File(m_Picpath);
			if (null != file && file.exists()) {
				params.put("source", file);
			}
		}

		// The URL is kept in a field so responsePublish can match the response to this request.
		AddTopicUrl = UrlSource.postTopicUrl();
		sendRequestWithDialog(AddTopicUrl, params, "responsePublish");

	}

	/** 发表结果 */
	public void responsePublish(String url, JSONObject result, AjaxStatus stat) {
		// A response for another URL or with no JSON body is reported as a network failure. Code 1
		// means success, 0 means failure, any other code is ignored, and a JSON parse error is
		// only logged.
		if (url.equals(AddTopicUrl) && null != result) {
			try {
				int resultCode = result.getInt("Code");
				switch (resultCode) {
				case 0:
					MakeToast("发表失败");
					break;
				case 1:
					Topic topic = new Topic(1, result.getJSONObject("NewsInfo"));
					// Index 0 puts the new topic at the top of the list kept under key 1, the same
					// type the Topic is built with.
					HotFocusManager.mDataMap.get(1).add(0, topic);
					setResult(457);
					NewTopicActivity.this.finish();
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{	
			this.MakeToast("网络不给力！");
			}
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the file attached by the last publish attempt and frees both bitmaps when the
		// screen goes away.
		if (null!=file && file.exists()) {
			file.delete();
		}
		if(tempBitmap!=null){
			tempBitmap.recycle();
		}
		if(tempBitmapDegree!=null){
			tempBitmapDegree.recycle();
		}
		super.onDestroy();
	}

	/** 上传图片 */
	private void uploadImg(int i) { // 自定义一个传图片的方法
		Intent intent;
		if (i == edit_photo) { // 打开手机相册
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, iRequestPicture);
		} else {
			// 另一种方式调用相机拍照获取图片
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, iRequestCapture);
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches pass the returned content URI to saveBitmapToSD; gallery failures are only
		// logged.
		if (requestCode == iRequestPicture) { // 相册
			if (resultCode == RESULT_OK && null != data) {
				Uri uri = data.getData();// 这里是有些拍照后的图片是直接存饭到Uri的，有些是直接返回一个Bitmap的


				try {
					 saveBitmapToSD(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (requestCode == iRequestCapture) { // 相机
			if (resultCode == RESULT_OK && null != data) {
				String sdState = Environment.getExternalStorageState(); // 检查sd卡是否存在
				Uri uri = data.getData();// 这里是有些拍照后的图片是直接存饭到Uri的，有些是直接返回一个Bitmap的
				try{
				// Without mounted external storage only a toast is shown and no picture is loaded.
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) { // 检查sd卡是否可用
					MakeToast("没有存储卡");
				} else {
					saveBitmapToSD(uri);
				}}catch(Exception e){
					Bundle bundle = data.getExtras();
					try {
						tempBitmapDegree = (Bitmap) bundle.get("data");
						post_picture.setImageBitmap(tempBitmapDegree);
						m_Picpath = Const.APPPATH+"/temp.png";
						FileOutputStream opt = new FileOutputStream(new File(m_Picpath));
						tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 100, opt);
						opt.flush();
						opt.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveBitmapToSD(Uri uri) {
		String img_path;
		// Resolves the content URI to a file path through the DATA column, reads only the image
		// bounds to pick a sample size, then decodes, rotates and saves the result as temp.png at
		// quality 70.
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		img_path = actualimagecursor.getString(actual_image_column_index);
		
		BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(img_path, opts);
        int nRatioWidth=opts.outWidth/640;
        int nRatioHeight=opts.outHeight/480;
        // The larger ratio is used so the result comes out near 640 by 480 or smaller. Example:
        // 3264x2448 gives 5 and 5, so 5; 1280x720 gives 2 and 1, so 2; an image under 640x480
        // gives 0, which BitmapFactory treats as 1.
        opts.inSampleSize=nRatioWidth <= nRatioHeight?nRatioHeight:nRatioWidth;
        opts.inJustDecodeBounds=false;
        opts.inDither=false;
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        opts.inPreferredConfig=Bitmap.Config.RGB_565;
        
        // The angle is read from the file, since the decoded bitmap carries no EXIF data.
        int degree = readPictureDegree(img_path);
        tempBitmap = BitmapFactory.decodeFile(img_path, opts);
        
		// A file that cannot be decoded leaves the preview and m_Picpath unchanged.
		if (tempBitmap == null) { actualimagecursor.close(); return; }
		tempBitmapDegree = rotaingImageView(degree, tempBitmap);
		post_picture.setImageBitmap(tempBitmapDegree);
		actualimagecursor.close();
		// Resetting the path re-enables attaching after the user had removed an earlier picture.
		m_Picpath = Const.APPPATH+"/temp.png";
		FileOutputStream opt = null;
		try {
			opt = new FileOutputStream(new File(m_Picpath));
			tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 70, opt);
			opt.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MakeToast("图片添加失败");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
		if (opt != null) {
		try {
			opt.close();
		} catch (IOException e) {
			e.printStackTrace();
		}}}
	}

	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For 90 and 270 degrees the new bitmap has width and height swapped.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	public int readPictureDegree(String path) {
        int degree  = 0;
        try {
                ExifInterface exifInterface = new ExifInterface(path);
                // Maps the EXIF orientation tag to a clockwise angle. A missing tag counts as
                // normal, and any other value, including mirrored ones, or an unreadable file
                // gives 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return degree;
	}

}
