package com.tencent.tencentmap.mapsdk.maps;

/** Stand-in for the Tencent map SDK's TencentMapInitializer: records the privacy consent. */
public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
