/*
 * Takes the newest last-known fix over all enabled providers, reverse-geocodes it with Geocoder in
 * the China locale, and returns the first address's locality without a trailing 市. No fresh fix is
 * requested, so the result depends on a location the system already holds.
 */
package cn.calvavo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具
 */
public class LocationUtil {

    /**
     * 由最近一次定位得到所在城市名, 去掉末尾的 "市"(调用处自己加上, 如 "北京");
     * 没有定位、没有权限或无法解析时返回 null
     */
    public static String getCitytyName(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = null;
            // Only enabled providers are asked.
            for (String provider : lm.getProviders(true)) {
                Location lastKnown = lm.getLastKnownLocation(provider);
                // Keeps whichever fix has the latest timestamp across providers.
                if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                    location = lastKnown;
                }
            }
            if (location == null) {
                return null;
            }
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            String city = addresses.get(0).getLocality();
            // For example, "北京市" becomes "北京". A null locality is returned as null.
            if (city != null && city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            return city;
        } catch (SecurityException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
