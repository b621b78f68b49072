// Stand-in for the ad service, which is not rebuilt: a plain label that marks the row as an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * Shows the text Ad and ignores the ad and the expandable flag; the public view shows the
     * AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("Ad");
    }
}
