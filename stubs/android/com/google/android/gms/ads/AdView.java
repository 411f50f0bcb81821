/*
 * Stand-in for the ad service's banner view. loadAd
 * shows a plain grey strip with the word "Anúncio" in place of a banner; nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
        setText("Anúncio");
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setVisibility(VISIBLE);
    }
}
