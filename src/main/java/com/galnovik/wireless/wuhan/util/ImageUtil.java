/*
 * Pixel-level helpers for Bitmap: a 3x3 blur that writes a new ARGB_8888 bitmap and leaves the
 * source unchanged, and a QR code encoder that turns zxing's bit matrix into black and white
 * pixels.
 */
package com.galnovik.wireless.wuhan.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理：模糊、二维码生成
 */
public class ImageUtil {

	/** 二维码边长(像素) */
	private static final int QR_SIZE = 300;

	/**
	 * 高斯模糊（3x3 卷积核 1 2 1 / 2 4 2 / 1 2 1，除以 16）
	 * 
	 * @param bmp
	 *            原图，为 null 时返回 null
	 * @return 新的模糊图
	 */
	public static Bitmap blurImageAmeliorate(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// The weights add up to 16, which delta divides out, so a flat area keeps its value: nine
		// pixels of red 200 give 3200 / 16 = 200.
		int[] gauss = new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		int delta = 16;
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Two int arrays of width * height are held at once, one for the source pixels and one for
		// the result.
		int[] pixels = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0, idx = 0;
				for (int m = -1; m <= 1; m++) {
					// Neighbours past an edge are clamped to the border row or column, so edge and
					// corner pixels count themselves more than once.
					int yy = Math.min(Math.max(y + m, 0), height - 1);
					for (int n = -1; n <= 1; n++) {
						int xx = Math.min(Math.max(x + n, 0), width - 1);
						int pixColor = pixels[yy * width + xx];
						r += Color.red(pixColor) * gauss[idx];
						g += Color.green(pixColor) * gauss[idx];
						b += Color.blue(pixColor) * gauss[idx];
						idx++;
					}
				}
				// Alpha is copied from the centre pixel and is not blurred.
				int a = Color.alpha(pixels[y * width + x]);
				out[y * width + x] = Color.argb(a, Math.min(255, r / delta),
						Math.min(255, g / delta), Math.min(255, b / delta));
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(out, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 生成二维码图片
	 * 
	 * @param str
	 *            二维码内容
	 * @return 黑白二维码 Bitmap
	 * @throws WriterException
	 *             内容无法编码时
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8, so non-ASCII content such as Chinese text is encoded as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(str,
				BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// The size is read from the matrix rather than from QR_SIZE, because zxing can return a
		// larger matrix when the code needs more room.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK
						: Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
