package com.galnovik.wireless.wuhan.module.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 扫描二维码. The camera preview runs on a SurfaceView. Each preview frame is asked for once
 * (one-shot preview callback) and handed to the decode thread, which looks for a QR code with
 * zxing; a miss asks for the next frame. A hit beeps and opens ShowResultActivity with the code
 * ("code"). When that screen answers RESULT_OK the scan is done and this screen closes;
 * otherwise scanning goes on when the user comes back.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private static final int REQUEST_SHOW_RESULT = 1;
	/** Delay between two auto focus runs, in ms. */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private Camera camera;
	private Camera.Size previewSize;
	private boolean hasSurface;
	private boolean previewing;

	private DecodeThread decodeThread;
	private CaptureHandler handler;

	private SoundPool soundPool;
	private int beepId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_main);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text(getString(R.string.scan_qr_code));
		hasSurface = false;

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, R.raw.beep, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// The camera can be opened only on a created surface; until then wait for surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		closeCamera();
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// No camera, or another app holds it.
			e.printStackTrace();
		}
		if (camera == null) {
			MakeToast("无法打开相机");
			return;
		}
		previewSize = camera.getParameters().getPreviewSize();
		// The app is held in portrait; a QR code reads in any orientation, so frames are decoded
		// as the camera delivers them.
		camera.setDisplayOrientation(90);

		decodeThread = new DecodeThread();
		decodeThread.start();
		handler = new CaptureHandler();

		camera.startPreview();
		previewing = true;
		requestPreviewFrame();
		requestAutoFocus();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	/** Asks the camera for the next preview frame, which goes to the decode thread. */
	private void requestPreviewFrame() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void requestAutoFocus() {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Fixed-focus cameras refuse auto focus.
				e.printStackTrace();
			}
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decodeThread != null && previewSize != null) {
				decodeThread.getHandler()
						.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data)
						.sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
			}
		}
	};

	/**
	 * A QR code was read: beep and let ShowResultActivity verify it.
	 */
	public void handleDecode(Result result) {
		soundPool.play(beepId, 1f, 1f, 1, 0, 1f);
		String code = result.getText();
		if (TextUtils.isEmpty(code) || code.trim().length() == 0) {
			MakeToast(getString(R.string.please_scan_effective_qr_code));
			handler.sendEmptyMessage(R.id.restart_preview);
			return;
		}
		startActivityForResult(new Intent(this, ShowResultActivity.class).putExtra("code", code),
				REQUEST_SHOW_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_RESULT) {
			if (resultCode == RESULT_OK) {
				finish();
			} else {
				// Back here the preview starts again in onResume.
				MakeToast(getString(R.string.please_scan_effective_qr_code));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Main-thread side of the scan: decode results, the auto focus loop and restarts.
	 */
	private final class CaptureHandler extends Handler {

		/** Set once a code was read, so later frames and focus runs stop. */
		private boolean done;

		CaptureHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				done = true;
				handleDecode((Result) msg.obj);
				break;
			case R.id.decode_failed:
				if (!done) {
					requestPreviewFrame();
				}
				break;
			case R.id.auto_focus:
				if (!done) {
					requestAutoFocus();
				}
				break;
			case R.id.restart_preview:
				done = false;
				requestPreviewFrame();
				removeMessages(R.id.auto_focus);
				requestAutoFocus();
				break;
			default:
				break;
			}
		}

		/** Stops the decode thread and drops results still queued for the main thread. */
		void quitSynchronously() {
			done = true;
			decodeThread.getHandler().obtainMessage(R.id.quit).sendToTarget();
			try {
				decodeThread.join(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			decodeThread = null;
			removeMessages(R.id.decode_succeeded);
			removeMessages(R.id.decode_failed);
			removeMessages(R.id.auto_focus);
			removeMessages(R.id.restart_preview);
		}
	}

	/**
	 * Decodes preview frames off the main thread. A frame is NV21, the camera's default preview
	 * format, whose first width * height bytes are the luminance the reader needs.
	 */
	private final class DecodeThread extends Thread {

		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler decodeHandler;

		DecodeThread() {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
			reader.setHints(hints);
		}

		Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return decodeHandler;
		}

		@Override
		public void run() {
			Looper.prepare();
			decodeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case R.id.decode:
						decode((byte[]) msg.obj, msg.arg1, msg.arg2);
						break;
					case R.id.quit:
						Looper.myLooper().quit();
						break;
					default:
						break;
					}
				}
			};
			handlerInitLatch.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
						0, 0, width, height, false);
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// No QR code in this frame.
			} finally {
				reader.reset();
			}
			Handler main = handler;
			if (main == null) {
				return;
			}
			if (rawResult != null) {
				main.obtainMessage(R.id.decode_succeeded, rawResult).sendToTarget();
			} else {
				main.obtainMessage(R.id.decode_failed).sendToTarget();
			}
		}
	}
}
