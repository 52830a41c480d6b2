/*
 * Collects device, app, session and system values into one static map that HttpClient encrypts
 * into each request header. The map is shared and never rebuilt. On each call buildParams
 * refreshes some keys, but fills the device and app keys only while they are absent or empty.
 * Those values are therefore looked up once and reused until clearParams empties the map. The
 * returned map is the shared instance itself, so entries a caller adds to it show up in later
 * calls.
 */
package com.melvilia.gamesdk.http;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.util.ApplicationInitializer;
import com.melvilia.gamesdk.util.DeviceIdUtils;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.NetworkUtils;
import com.melvilia.gamesdk.util.AppContext;
import com.melvilia.gamesdk.util.ScreenSize;
import com.melvilia.util.cache.CachePaths;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
      static public  Map<String,Object> params = new HashMap<>();


     public static Map<String,Object> buildParams(){
        Context context = AppContext.getApplication().getApplicationContext();

        // Session values are written on every call, so a login change shows up in the next
        // request.
        putStringParam("userKey", UserSession.getInstance().getUserId());
          putStringParam("loginType",UserSession.getInstance().getToken());
        //暂时没有,空
        putStringParam("longitude","");
        putStringParam("latitude","");
        if (!hasParam("appId"))
          putStringParam("appId", DeviceUtils.getAppId());
        if (!hasParam("gameName"))
          putStringParam("gameName", DeviceUtils.getAppName());
        if (!hasParam("gamePackageName"))
          putStringParam("gamePackageName", DeviceUtils.getPackageName());
        if (!hasParam("imei"))
          putStringParam("imei", DeviceUtils.getImei(context));
        if (!hasParam("dpi"))
          putStringParam("dpi", ScreenSize.getScreenWidth()+"*"+ScreenSize.getScreenHeight());
        if (!hasParam("idKey"))
          putStringParam("idKey", DeviceIdUtils.getUtdid());
        if (!hasParam("utdId")) {
            String utdid = CachePaths.getUtdid(context);
            Log.i("json","utdid = "+ utdid);
            putStringParam("utdId", utdid);
        }

        if (!hasParam("hasSim"))
           putParam("hasSim",DeviceUtils.getSimCheckResult());
        if (!hasParam("networkType"))
           putParam("networkType",NetworkUtils.getNetworkType(context));
        //系统
        putStringParam("os", "Android");
        // Stored as a Long of milliseconds since boot, including deep sleep, and replaced on each
        // call.
        params.put("bootTime", SystemClock.elapsedRealtime());
        putStringParam("systemVersion", Build.VERSION.RELEASE);
        putStringParam("systemModel", Build.MODEL);
        putStringParam("deviceBrand", Build.BRAND);
        putStringParam("sdkVersion", "2.0.3");
        putStringParam("dySdkChannel", ApplicationInitializer.getChannel(context));

        return params;
    }
    static public void putParam(String key, Object value){
        try {
            // Only fills a key that is missing, null or empty; unlike putStringParam it never
            // overwrites a value that is already set.
            if(hasParam(key) == false) {
                params.put(key, value);
            }
        }catch(Exception e ){
             e.printStackTrace();
        }
    }

    static public void putStringParam(String key, String value){
        try {
                params.put(key, value);
        }catch(Exception e ){
            e.printStackTrace();
        }
    }
    static public boolean hasParam(String key){
        try {
            // The value is turned into text first, so only null or an empty string counts as
            // absent, while 0 or false count as present.
            if (params.containsKey(key) == true
                    && params.get(key) != null
                    && TextUtils.isEmpty(params.get(key) + "") == false) {
                 return true;
            }
        }catch(Exception e ){
             e.printStackTrace();
        }
        return false;
    }
    static public void clearParams(){
        if(params!=null) {
            params.clear();
        }
    }
}
