/*
 * Drives the QR ticket check from the home tab under the zh qualifier. openScanner opens the
 * capture screen and fires its surface callbacks so that the camera starts. scan draws a QR code
 * into a camera preview frame and expects the scanner to start ShowResultActivity with the scanned
 * text. verify opens that screen and waits for the server's message. These must run in that order
 * for each scan. The test seeds two paid orders on TourServer: one valid ticket and one past its
 * end date. It then checks first use, reuse, expiry and an unknown code, along with the result
 * code each case returns to the scanner.
 */
package com.galnovik.wireless.wuhan.module.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.HomeSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** A QR code before the camera is read, verified by the server, and its answer shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ScanTest {

	/** The scan screen from the home tab, its surface created and its camera previewing. */
	private static CaptureActivity openScanner(MainTabActivity main) {
		main.findViewById(R.id.iv_scan).performClick();
		CaptureActivity capture = TestSupport.open(TestSupport.next(main, CaptureActivity.class));
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// The loop runs over a copy of the holder's callbacks, so callbacks added or removed
		// inside surfaceCreated do not disturb it.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		return capture;
	}

	private static Camera camera(CaptureActivity capture) throws Exception {
		// The camera is read from a private field named "camera" by reflection; renaming that
		// field breaks this helper.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(capture);
	}

	/**
	 * Shows the camera a frame holding the text as a QR code (NV21: the luminance plane, then
	 * colourless chroma) and returns what the scanner opened.
	 */
	private static Intent scan(CaptureActivity capture, String text) throws Exception {
		Camera camera = camera(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at the preview's own width and height, so each matrix cell maps to
		// exactly one pixel of the frame.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width×height luminance bytes followed by half as many chroma bytes, so a
		// 640×480 preview needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The value 128 makes the chroma neutral; the luminance part is overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < size.width * size.height; i++) {
			// Pixels are row-major: i % width gives the column and i / width the row, so 641 at
			// width 640 is column 1, row 1. Dark modules become 0 and light ones 0xFF.
			frame[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 0xFF;
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below still
		// returns it.
		TestSupport.waitUntil("the scan result screen", 15000,
				() -> shadowOf(capture).peekNextStartedActivity() != null);
		Intent started = shadowOf(capture).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The result screen the scanner asked for, once the server's answer shows. */
	private static ShowResultActivity verify(Intent fromScanner) {
		ShowResultActivity result = TestSupport.open(fromScanner);
		TextView message = (TextView) result.findViewById(R.id.txtcode);
		// The message view stays empty until the server answers, so any text means the answer
		// arrived.
		TestSupport.waitUntil("the server's answer", 15000, () -> message.getText().length() > 0);
		return result;
	}

	@Test
	public void aScannedTicketIsCheckedInOnceAndAnUnknownCodeRefused() throws Exception {
		MainTabActivity main = HomeSupport.startedApp();
		JSONObject order = new JSONObject();
		order.put("ID", "O-scan");
		order.put("Code", "202404060001");
		order.put("TicketCode", "T7733991");
		order.put("ProductName", "黄鹤楼成人票");
		order.put("Qty", 2);
		order.put("Status", 4);
		// An end date in the future keeps this ticket valid; the copy below gets a past date
		// instead.
		order.put("EffectiveEndDate", "2030-06-15T23:59:59");
		TourServer.data().add("order", order);
		JSONObject expired = new JSONObject();
		// putAll copies every field of the valid order, so the expired copy differs only in
		// TicketCode and EffectiveEndDate.
		expired.putAll(order);
		expired.put("TicketCode", "T1000001");
		expired.put("EffectiveEndDate", "2024-01-01T23:59:59");
		TourServer.data().add("order", expired);

		CaptureActivity capture = openScanner(main);
		Intent toResult = scan(capture, "T7733991");
		// The scanned text reaches the result screen as the "code" extra.
		assertEquals("T7733991", toResult.getStringExtra("code"));
		ShowResultActivity ok = verify(toResult);
		assertEquals("验票成功：黄鹤楼成人票 2张", ((TextView) ok.findViewById(R.id.txtcode)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		// The check reads the very JSONObject that was added, so it passes only if the server
		// updates that stored object in place.
		assertTrue(Boolean.TRUE.equals(order.getBoolean("Used")));
		ok.finish();
		// A RESULT_OK handed back to the scanner makes it finish.
		shadowOf(capture).receiveResult(toResult, Activity.RESULT_OK, null);
		assertTrue(capture.isFinishing());

		// the same ticket again: told, still RESULT_OK; a ticket past its day: refused
		ShowResultActivity again = verify(toResult);
		assertTrue(((TextView) again.findViewById(R.id.txtcode)).getText().toString().startsWith("该门票已验证过（"));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// A copy of the scanner's Intent with only "code" changed checks the expired ticket.
		ShowResultActivity old = verify(new Intent(toResult).putExtra("code", "T1000001"));
		assertEquals("该门票已过有效期：黄鹤楼成人票 2张", ((TextView) old.findViewById(R.id.txtcode)).getText().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(old).getResultCode());

		// an unknown code: refused, and scanning goes on

		CaptureActivity second = openScanner(main);
		Intent toRefusal = scan(second, "NOT-A-TICKET");
		ShowResultActivity refused = verify(toRefusal);
		assertEquals("无效的二维码：没有找到对应的已支付门票",
				((TextView) refused.findViewById(R.id.txtcode)).getText().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		shadowOf(second).receiveResult(toRefusal, Activity.RESULT_CANCELED, null);
		// On RESULT_CANCELED the scanner stays open and asks for a valid code in a toast instead
		// of finishing.
		assertFalse(second.isFinishing());
		assertEquals(second.getString(R.string.please_scan_effective_qr_code), ShadowToast.getTextOfLatestToast());
	}
}
