// Stand-in for the maker's skin library, which can't be had: one skin, the default, whose colours
// are all kept here.
package com.fennero.common.skins;

import android.content.Context;

public class SkinManager {
    static final int BACKGROUND = 0xFFF2F2F2;
    static final int TITLE_BAR = 0xFF37474F;
    static final int TITLE_TEXT = 0xFFFFFFFF;
    static final int SEPARATOR = 0xFFBDBDBD;
    static final int SECTION_TITLE = 0xFF1565C0;
    static final int TEXT = 0xFF212121;

    /**
     * The text colour of the skin; there is only the default skin, whatever the number asked for.
     */
    public static int getColor(Context context, int skin) {
        return TEXT;
    }
}
