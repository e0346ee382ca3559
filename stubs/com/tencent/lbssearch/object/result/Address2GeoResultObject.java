/*
 * A reply whose result carries just one latLng.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** Stand-in for the Tencent search SDK's Address2GeoResultObject. */
public class Address2GeoResultObject extends BaseObject {
    public Address2GeoResult result;

    public static class Address2GeoResult {
        public LatLng latLng;
    }
}
