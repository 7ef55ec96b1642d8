/*
 * Converts points between two lat/long offset systems, and converts degrees to and from Mercator
 * pixel coordinates on a world that is 256 << z pixels wide at zoom z. The encrypt and decrypt
 * methods treat a point as polar coordinates about (0,0), nudge the radius and angle by small sine
 * and cosine terms, and add or remove a fixed shift. The pixel methods come in inverse pairs for
 * longitude and latitude.
 */
package com.galnovik.wireless.wuhan.module.mainpage.gaodemap;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class MapUtil {

	public final static double x_pi = 52.35987755982988;

	/**
	 * Approximately reverses bd_encrypt. It removes the fixed 0.0065/0.006 shift first, then
	 * subtracts the same small terms from the radius and angle. Those terms are evaluated on the
	 * shifted point rather than on the original one, so an encrypt/decrypt round trip leaves a
	 * tiny residue.
	 */
	public static LatLng bd_decrypt(LatLng bdLatLng) {
		double x = bdLatLng.longitude - 0.0065, y = bdLatLng.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLng(gg_lat, gg_lon);
	}

	/**
	 * 高德坐标转百度坐标
	 * 
	 * @param ggLatLng
	 */
	public static LatLng bd_encrypt(LatLng ggLatLng) {
		// Radius and angle come from the point itself. The radius is nudged by a sine of the
		// latitude and the angle by a cosine of the longitude, and only then is the fixed shift
		// added.
		double x = ggLatLng.longitude, y = ggLatLng.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new LatLng(bd_lat, bd_lon);
	}
	
	
	/**
	 * 百度坐标转高德坐标
	 * 
	 * @param bdLatLng
	 */
	public static LatLonPoint bd_decrypt_2(LatLonPoint bdLatLng) {
		// Same arithmetic as bd_decrypt, but for the search library's LatLonPoint, read through
		// getters.
		double x = bdLatLng.getLongitude() - 0.0065, y = bdLatLng.getLatitude() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLonPoint(gg_lat, gg_lon);
	}
	
	/**
	 * x = 0 maps to -180 and x = 256 << z maps to 180; for example, z = 0 and x = 128 give 0. The
	 * shift is int arithmetic, so z must stay at 22 or below, or 256 << z overflows.
	 */
	public static double pixelToLng(double x,int z){
		return 360 * x / (256 << z) - 180;
	}
	
	/**
	 * Inverse of pixelToLng: lng 0 at z = 1 gives 180 * 512 / 360 = 256, the horizontal centre.
	 */
	public static double LngTopixel(double lng, int z) {
		return (180 + lng)*(256 << z)/360;
	}
	/**
	 * Inverse of latToPixel. y is measured from the top, with the equator at 128 << z, and (e -
	 * 1)/(e + 1) recovers sin(lat). So y = 128 << z gives n = 0, e = 1 and 0 degrees, while
	 * smaller y gives northern latitudes.
	 */
	public static double pixelToLat(double y,int z) {
		double n = 2 * Math.PI * (1 - y / (128 << z));
		double e = Math.pow(Math.E, n);
		double sinLat = (e - 1) / (e + 1);
		return Math.asin(sinLat) * 180 / Math.PI;
    }
	public static double latToPixel(double lat,int z) {
		double sinLat = Math.sin(Math.PI * lat / 180);
        // Latitude 0 gives mercY = 0 and a pixel of 128 << z, the vertical centre. Near ±90 the
        // log argument grows without bound or shrinks toward zero, so the pixel runs off to
        // infinity.
        double mercY = Math.log((1 + sinLat) / (1 - sinLat));
        return  (128 << z) * (1 - mercY / (2 * Math.PI));
    }
}
