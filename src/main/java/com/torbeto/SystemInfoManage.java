/*
 * Keeps a base URL that JS sets through the "SystemInfo" module and that native code reads with
 * getBaseUrl.
 */
package com.torbeto;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SystemInfoManage extends ReactContextBaseJavaModule {
	private String ExposeStr = "SystemInfo";
	/**
	 * Static and shared by all instances; it stays null until setNetworkingDomainName has been
	 * called.
	 */
	private static String BASE_URL;

    public SystemInfoManage(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return ExposeStr;
    }
    
    @ReactMethod    
	public static void setNetworkingDomainName(String name){
    	BASE_URL=name;
    }
    
    public static String getBaseUrl(){
    	return BASE_URL;
    }
}
