/*
 * Ad providers that AdsManager's type fields and server parsing choose between.
 */
package com.sytetra.android.ads;

public enum  AdsType {
    RANDOM,
    YUBIAPPS,
    ADMOB_GS,
    ADMOB,
    REVMOB,
    MOBILECORE,
    CHARTBOOST,
    TAPJOY,
    STARTAPP,
    LEADBOLT
}
