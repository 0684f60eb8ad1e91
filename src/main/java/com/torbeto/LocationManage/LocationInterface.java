/*
 * Callback that hands one AMapLocation result to its implementer.
 */
package com.torbeto.LocationManage;

import com.amap.api.location.AMapLocation;

public interface LocationInterface {
    void getLocation(AMapLocation aMapLocation);
}
