// Stand-in for the ad service, which is not rebuilt: told once an ad has loaded.
package com.facebook.ads;

/**
 * The public listener also has onError and click callbacks.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);
}
