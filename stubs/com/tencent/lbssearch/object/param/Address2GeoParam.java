package com.tencent.lbssearch.object.param;

/** Stand-in for the Tencent search SDK's Address2GeoParam: the address to look up. */
public class Address2GeoParam {
    private final String address;

    public Address2GeoParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
