/*
 * React Native view manager that registers ChartView under the name ChartView and forwards the
 * sexType and babyDataArray props to it. ChartView draws only when sexType is applied, using
 * records already stored from babyDataArray, so the chart shows the records only if babyDataArray
 * was applied first.
 */
package com.torbeto.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 自定义折线图管理类
 */

public class ChartViewManage extends SimpleViewManager<ChartView> {
    public static final String ViewName = "ChartView";
    private Context mContext;

    public ChartViewManage(Context context) {
        mContext = context;
    }

    @Override
    public String getName() {
        return ViewName;
    }

    @Override
    protected ChartView createViewInstance(ThemedReactContext reactContext) {
        // Views are built with the context passed to this manager's constructor, not with the
        // per-instance reactContext.
        return new ChartView(mContext);
    }


    /***********************************************************************************************
     * 注意：以下两个属性，不能同时在一个页面使用数据，否则会被覆盖
     * ********************************************************************************************/
    // sexType: 男 / 女
    @ReactProp(name = "sexType")
    public void setSexType(ChartView view, @Nullable String sexType) {
        Log.e(ViewName, "性别是 = " + sexType);
        // Triggers a full redraw of the chart.
        view.setSexType(sexType);
    }

    //宝宝数据
    @ReactProp(name = "babyDataArray")
    public void setBabyData(ChartView view, @Nullable ReadableArray babyDataArray) {
        Log.e(ViewName, "宝宝的数据 = " + babyDataArray);
        view.setData(babyDataArray);
    }

}
