// Stand-in for the maker's promotion library, which can't be had: it hands the list to the app
// store, a host program that is not rebuilt.
package com.fennero.common.promo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppPromotion {
    public static void showTopNewFreeApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/collection/topselling_new_free")));
    }
}
