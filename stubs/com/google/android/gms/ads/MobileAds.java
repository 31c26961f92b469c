// Stand-in for the Google Mobile Ads SDK, which is not served here: it keeps what it was given and serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static Context context;
    public static String appId;

    /**
     * Only stores both arguments; the SDK's initialize starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
        MobileAds.context = context;
        MobileAds.appId = appId;
    }
}
