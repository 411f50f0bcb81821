/*
 * Stand-in for the ad service's AdRequest. It only
 * carries the request from the Builder to AdView/InterstitialAd; no ad network is contacted.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
