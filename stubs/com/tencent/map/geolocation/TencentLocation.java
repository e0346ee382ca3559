package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK's TencentLocation: one fix with its place details. */
public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    long getTime();

    String getName();

    String getAddress();

    String getProvince();

    String getCity();
}
