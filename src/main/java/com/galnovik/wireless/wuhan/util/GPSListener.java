/*
 * Tracks the device position: on construction it picks the best enabled provider for coarse
 * accuracy with bearing, registers for updates, and applies the last known fix at once. Each fix
 * is written to the static currentCoordinate and currentbearing fields of KApplication and
 * announced by a broadcast, so receivers react to the broadcast and read those fields. Updates
 * continue until removeListener is called. Two static helpers check whether the GPS provider is on
 * and open the location settings screen.
 */
package com.galnovik.wireless.wuhan.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.entity.Coordinate;

public class GPSListener {
    private Context context;
    private LocationManager m_locMan = null;
    private String m_provider = null;

    public GPSListener(Context c) {
        this.context = c;
        this.m_locMan = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // locationListener is set by a field initializer, which Java runs before the constructor
        // body, so it already exists when init registers it.
        init();
    }

    private void init() {
        Criteria criteria = new Criteria();  
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(false);//不要求海拔  
        criteria.setBearingRequired(true);//要求方位  
        criteria.setCostAllowed(true);//允许有花费  
        criteria.setSpeedRequired(false);
        // The true flag restricts the choice to enabled providers; when none fits, null is
        // returned and no updates are registered, so the shared position stays as it was.
        m_provider = m_locMan.getBestProvider(criteria, true);

        if (m_provider != null) {
            // Asks for updates no more often than every 2000 ms and only after a move of 5 m, both
            // taken as hints by the provider.
            m_locMan.requestLocationUpdates(m_provider, 2000, 5, locationListener);
            updateWithNewLocation(m_locMan.getLastKnownLocation(m_provider));
            Log.v("location", "start m_provider = " + m_provider);
        }
    }

    public void removeListener() {
        m_locMan.removeUpdates(locationListener);
    }

    private void updateWithNewLocation(Location location) {
        Log.v("location", "gps run");
        // A null location, as from a provider with no last known fix, changes nothing and sends no
        // broadcast.
        if (location != null) {
            Log.v("location", "location.getLongitude():" + location.getLongitude());
            KApplication.currentCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
            KApplication.currentbearing = location.getBearing();
            Intent intent = new Intent();
            intent.setAction("galnovik.action.navicn.broadcast.refreshlocator");
            context.sendBroadcast(intent);
        }
    }

    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                Bundle extras) {

        }
    };

    /**
     * 判断GPS是否开启
     * @param context
     * @return true 表示开启
     */
    public static final boolean isGPSOPen(final Context context){
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）  
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return gps;
    }
    /**
     * 打开定位设置页面，让用户开启GPS
     * @param context
     */
    public static final void openGPS(final Context context){
        Intent intent = new Intent();

        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");

        // The flag is needed because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            context.startActivity(intent);
        }catch(android.content.ActivityNotFoundException ex){
            // The location settings activity may not be found.
            // In that case show the general settings.
            intent.setAction("android.settings.SETTINGS");
            try{
                context.startActivity(intent);
            }catch(Exception e){
                // ignore
            }
        }
    }
}
