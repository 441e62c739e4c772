/*
 * Blank banner view whose loadAd never fetches or displays ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequest;

/**
 * Stand-in for the ad service's banner view: an empty view that takes the request and shows no ad.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the banner for the request; the stand-in loads nothing and reaches no network.
     */
    public void loadAd(AdRequest request) {
    }
}
