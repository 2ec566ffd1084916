/*
 * Lists the four ad formats as plain constants with no data.
 */
package com.cmcm.adsdk;

public enum AdFormat {

    NATIVE,

    BANNER,

    VIDEO,

    INTERSTITIAL

}
