/*
 * Starts one high-accuracy location request with address lookup and passes the first result to the
 * caller's LocationInterface. Each call builds its own client, and the listener stops and destroys
 * that client before calling back, so no state outlives a request.
 */
package com.torbeto.LocationManage;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Asks the location SDK for one location with its address and hands it to the caller once.
 */
public class LocationManage {

    public static void startLocation(Context context, final LocationInterface locationInterface) {
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is done after its one answer.
                client.stopLocation();
                client.onDestroy();
                // The SDK's result is passed on as it comes, so a failed fix still reaches the
                // caller, who must check it.
                locationInterface.getLocation(aMapLocation);
            }
        });
        client.startLocation();
    }
}
