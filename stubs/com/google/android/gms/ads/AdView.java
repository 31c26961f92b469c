// Stand-in for the Google Mobile Ads SDK, which is not served here: a blank banner that keeps the requests it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
    public final List<AdRequest> requests = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the request; the SDK's AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
        requests.add(adRequest);
    }
}
