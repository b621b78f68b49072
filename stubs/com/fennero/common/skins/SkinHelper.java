// Stand-in for the maker's skin library, which can't be had: it colours the views with the given
// ids in the one skin SkinManager holds.
package com.fennero.common.skins;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public class SkinHelper {
    public static void applyTitleBar(Activity activity, int titleBarId, int parentLayoutId, int skin) {
        activity.findViewById(titleBarId).setBackgroundColor(SkinManager.TITLE_BAR);
        activity.findViewById(parentLayoutId).setBackgroundColor(SkinManager.BACKGROUND);
    }

    public static void applyTitle(Activity activity, int titleId, int skin) {
        ((TextView) activity.findViewById(titleId)).setTextColor(SkinManager.TITLE_TEXT);
    }

    public static void applySeparator(Activity activity, int separatorId, int skin) {
        activity.findViewById(separatorId).setBackgroundColor(SkinManager.SEPARATOR);
    }

    public static void applySectionTitle(Activity activity, int titleId, int skin) {
        ((TextView) activity.findViewById(titleId)).setTextColor(SkinManager.SECTION_TITLE);
    }

    public static int getTextColor(Context context, int skin) {
        return SkinManager.getColor(context, skin);
    }
}
