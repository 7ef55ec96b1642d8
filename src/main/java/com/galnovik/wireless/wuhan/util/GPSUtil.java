/*
 * Collects coordinate helpers: shifting a point between two map coordinate systems by a fixed
 * offset, formatting a distance in metres as text, measuring the distance between two points on an
 * ellipsoid, and comparing headings. The two distance methods run the same formula, one over
 * GPSPoint and one over Coordinate, with angles given in degrees and converted to radians through
 * D2R.
 */
package com.galnovik.wireless.wuhan.util;

import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.entity.GPSPoint;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 经纬度处理类
 */
public class GPSUtil {
    private static final double semiMajorAxis = 6378137;
    private static final double eccentricitySquared = 6.7394967423373000e-003;
    private static final long ulParam = 3686400L;

    private static final double D2R = 0.017453;
    // 与经纬度转换有关的数据信息
    private static final double ERAD = 6378.137;
    public static final double PI = 3.14159265354;
    private static final double FLATTENING = 0.0033528106647474805;

    private static final double DE2RA = 0.01745329252;

    private static final double EARTH_RADIUS = 6378137;//地球半径

    private static final double LATITUDE_DIFFEREND = 0.00656100928;

    private static final double LONGITUDE_DIFFEREND = 0.00605072206;


    private static DecimalFormat df = new DecimalFormat("#0.0");

    /**
     * 百度坐标系转换成谷歌坐标系
     * @param longitude
     * @param latitude
     * @return
     */
    public static Map<String, String> baiduTOGOOGLE(String longitude,String latitude){
        // Subtracts fixed offsets from each value, and the reverse method adds them back, so a
        // round trip returns the input up to floating-point rounding; values are stored as strings
        // under "latitude" and "longitude", and text that is not a number makes Double.valueOf
        // throw NumberFormatException.
        Map<String, String> map = new HashMap<String, String>();

        map.put("latitude", String.valueOf((Double.valueOf(latitude) - LATITUDE_DIFFEREND)));
        map.put("longitude", String.valueOf((Double.valueOf(longitude) - LONGITUDE_DIFFEREND)));

        return map;
    }

    /**
     * 谷歌坐标系转换成百度坐标系
     * @param longitude
     * @param latitude
     * @return
     */
    public static Map<String, String> GOOGLETObaidu(String longitude,String latitude){
        Map<String, String> bdMap = new HashMap<String, String>();
        bdMap.put("latitude", String.valueOf((Double.valueOf(latitude) + LATITUDE_DIFFEREND)));
        bdMap.put("longitude",String.valueOf(( Double.valueOf(longitude) + LONGITUDE_DIFFEREND)));
        return bdMap;
    }

    /**
     * 把距离（米）格式化为显示文本
     * @param distance
     * @return
     */
    public static String getDistance(double distance) {
        // Metres below 1000 print as the raw double, e.g. 850 gives "850.0m"; larger values are
        // divided by 1000 and rounded to one decimal, e.g. 12345 gives "12.3km"; ten thousand
        // kilometres and more print as unknown.
        if (distance >= 10000000) {
            return "未知";
        } else if (distance < 1000) {
            return String.valueOf(distance) + "m";
        } else {
            return df.format(distance / 1000) + "km";
        }
    }


    /**
     * 这是个计算两个坐标点大圆距离（非方形）的公式
     * @param pt1
     * @param pt2
     * @return 两点间距离 单位米
     */
    public static double distance(GPSPoint pt1, GPSPoint pt2) {
        // Identical points return 0 early; otherwise the central angle would be 0 and the later
        // division by sin(fz) would divide by zero.
        if ((pt1.getLat() == pt2.getLat()) && (pt1.getLng() == pt2.getLng())) {
            return 0;
        }
        double fdLambda = (pt1.getLng() - pt2.getLng()) * D2R;
        double fdPhi = (pt1.getLat() - pt2.getLat()) * D2R;
        double fPhimean = ((pt1.getLat() + pt2.getLat()) / 2.0) * D2R;
        // fRho and fNu are the meridian and prime-vertical radii of curvature at the mean latitude
        // of the two points.
        double fTemp = 1 - eccentricitySquared * Math.pow(Math.sin(fPhimean), 2.0);
        double fRho = (6335151.566466321 / Math.pow(fTemp, 3.0 / 2.0));
        double fNu = (semiMajorAxis
                / Math.sqrt(1
                        - eccentricitySquared * (Math.sin(fPhimean) * Math
                                .sin(fPhimean))));
        // fz is the haversine central angle between the points, in radians.
        double fz = Math
                .sqrt(Math.pow(Math.sin(fdPhi / 2.0), 2.0)
                        + Math.cos(pt2.getLat() * D2R) * Math.cos(pt1.getLat() * D2R)
                        * Math.pow(Math.sin(fdLambda / 2.0), 2.0));
        fz = 2 * Math.asin(fz);
        // fAlpha is the azimuth from the spherical sine rule, and fR blends the two curvature
        // radii for that direction, so the result is the central angle times the ellipsoid radius
        // along the path.
        double fAlpha = Math.cos(pt2.getLat() * D2R) * Math.sin(fdLambda) * 1 / Math.sin(fz);
        fAlpha = Math.asin(fAlpha);
        double fR = (fRho * fNu)
        / ((fRho * Math.pow(Math.sin(fAlpha), 2.0)) + (fNu * Math.pow(Math
                .cos(fAlpha), 2.0)));

        return fz * fR;
    }
    /**
     * The smaller angle between two headings in degrees, across north: 350 and 10 differ by 20.
     */
    public static float headingDifference(float heading1, float heading2) {
        // For 720 and 30, the gap 690 reduces to 330 and the smaller side, 30, is returned; the
        // result always lies between 0 and 180.
        float diff = Math.abs(heading1 - heading2) % 360;
        return Math.min(diff, 360 - diff);
    }

    /**
     * 这是个计算两个坐标点大圆距离（非方形）的公式
     * @param pt1
     * @param pt2
     * @return 两点间距离 单位米
     */
    public static double distance(Coordinate pt1, Coordinate pt2) {
        // Same computation as the GPSPoint overload, reading latitude and longitude through the
        // Coordinate getters.
        if ((pt1.getdLatitude() == pt2.getdLatitude()) && (pt1.getdLongitude() == pt2.getdLongitude())) {
            return 0;
        }
        double fdLambda = (pt1.getdLongitude() - pt2.getdLongitude()) * D2R;
        double fdPhi = (pt1.getdLatitude() - pt2.getdLatitude()) * D2R;
        double fPhimean = ((pt1.getdLatitude() + pt2.getdLatitude()) / 2.0) * D2R;
        double fTemp = 1 - eccentricitySquared * Math.pow(Math.sin(fPhimean), 2.0);
        double fRho = (6335151.566466321 / Math.pow(fTemp, 3.0 / 2.0));
        double fNu = (semiMajorAxis
                / Math.sqrt(1
                        - eccentricitySquared * (Math.sin(fPhimean) * Math
                                .sin(fPhimean))));
        double fz = Math
                .sqrt(Math.pow(Math.sin(fdPhi / 2.0), 2.0)
                        + Math.cos(pt2.getdLatitude() * D2R) * Math.cos(pt1.getdLatitude() * D2R)
                        * Math.pow(Math.sin(fdLambda / 2.0), 2.0));
        fz = 2 * Math.asin(fz);
        double fAlpha = Math.cos(pt2.getdLatitude() * D2R) * Math.sin(fdLambda) * 1 / Math.sin(fz);
        fAlpha = Math.asin(fAlpha);
        double fR = (fRho * fNu)
        / ((fRho * Math.pow(Math.sin(fAlpha), 2.0)) + (fNu * Math.pow(Math
                .cos(fAlpha), 2.0)));

        return fz * fR;
    }
}
