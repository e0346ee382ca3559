package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Small replacement for the Tencent search web service: address2geo hands the address to
 * android.location.Geocoder, one per process, and delivers its answer on the main thread.
 */
public class TencentSearch {
    private static Geocoder geocoder;

    public TencentSearch(Context context) {
        getGeocoder(context);
    }

    /** The geocoder that answers lookups; the device's part in tests sets its results. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    public void address2geo(Address2GeoParam param, HttpResponseListener<BaseObject> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        geocoder.getFromLocationName(param.getAddress(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                main.post(() -> {
                    if (addresses.isEmpty()) {
                        listener.onFailure(404, "no address found", null);
                        return;
                    }
                    Address2GeoResultObject object = new Address2GeoResultObject();
                    object.result = new Address2GeoResultObject.Address2GeoResult();
                    Address found = addresses.get(0);
                    // A place found without coordinates comes back with no latLng.
                    if (found.hasLatitude() && found.hasLongitude()) {
                        object.result.latLng = new LatLng(found.getLatitude(), found.getLongitude());
                    }
                    listener.onSuccess(0, object);
                });
            }

            @Override
            public void onError(String message) {
                main.post(() -> listener.onFailure(-1, message, null));
            }
        });
    }
}
