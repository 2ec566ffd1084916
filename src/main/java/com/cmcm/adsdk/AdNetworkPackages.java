/*
 * Holds package-style string identifiers, one per ad source plus a generic one.
 */
package com.cmcm.adsdk;

public final class AdNetworkPackages {


    public static final String houseAdPackage = "com.cmcm.ad";
    public static final String baiduPackage = "com.baidu.ad";
    public static final String gdtPackage = "com.gdt.ad";
    public static final String facebookPackage = "com.facebook.ad";
    public static final String mopubPackage = "com.mopub.ad";
    /**
     * Only this source has two identifiers, one for native and one for interstitial.
     */
    public static final String admobNativePackage = "com.admob.native";
    public static final String admobInterstitialPackage = "com.admob.interstitial";
    public static final String yahooPackage = "com.yahoo.ad";
    public static final String iclickPackage = "com.iclick.ad";
    public static final String pubmaticPackage = "com.pubmatic.ad";
    /**
     * "com.ad" is also a plain string prefix of the native and interstitial identifiers above, so
     * prefix checks against it match those too.
     */
    public static final String genericAdPackage = "com.ad";


}
