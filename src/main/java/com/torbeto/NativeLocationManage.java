/*
 * React Native module, registered in JS as "NativeLocationManage", that gets one location and
 * passes it back to JS. getLocationInfo hands the static React context and a LocationInterface to
 * LocationManage.startLocation, and the AMapLocation that comes back picks which JS callback runs:
 * a map of address fields and coordinates on success, or the error text on failure.
 */
package com.torbeto;

import com.amap.api.location.AMapLocation;
import com.torbeto.LocationManage.LocationInterface;
import com.torbeto.LocationManage.LocationManage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class NativeLocationManage extends ReactContextBaseJavaModule {
    /**
     * Static, so each new module instance overwrites the context that getLocationInfo passes on.
     */
    public static ReactContext mReactContext;
    private String ExposeStr = "NativeLocationManage";
    private final String TAG = NativeLocationManage.class.getSimpleName();

    public NativeLocationManage(ReactApplicationContext context) {
        super(context);
        mReactContext=context;
    }

    @Override
    public String getName() {
        return ExposeStr;
    }
    
    @ReactMethod
    public void getLocationInfo(Callback successBack,Callback errorBack){
    	LocationManage.startLocation(mReactContext, new LocationInterface() {
			@Override
			public void getLocation(AMapLocation aMapLocation) {
				// Error code 0 means the fix succeeded; any other code sends only getErrorInfo's
				// text to errorBack.
				if (aMapLocation.getErrorCode() == 0) {
					// Address parts go in as strings and the coordinates as doubles, under the
					// keys the JS side reads.
					WritableMap infoMap=Arguments.createMap();
					infoMap.putString("city",aMapLocation.getCity());
					infoMap.putString("country",aMapLocation.getCountry());
					infoMap.putString("name",aMapLocation.getPoiName());
					infoMap.putString("province",aMapLocation.getProvince());
					infoMap.putString("district",aMapLocation.getDistrict());
					infoMap.putString("street",aMapLocation.getStreet());
					infoMap.putDouble("longitude",aMapLocation.getLongitude());
					infoMap.putDouble("latitude",aMapLocation.getLatitude());
					
					successBack.invoke(infoMap);
	            } else {
	                //显示错误信息
	            	errorBack.invoke(aMapLocation.getErrorInfo());
	            }
			}
        });
    }
}
