// Stand-in for the ad service, which is not rebuilt: loading answers on the main thread with a
// plain placeholder ad, and nothing is fetched, shown elsewhere or counted.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches or fails: the listener gets this ad on a later main-thread turn, while the
     * public loadAd can report onError.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Placeholder ad";
    }

    public String getAdBody() {
        return "Shown by the ad service stand-in";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFFFFA000));
    }

    /**
     * Does nothing, while the public call makes the view clickable and logs impressions.
     */
    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public static class Image {
    }
}
