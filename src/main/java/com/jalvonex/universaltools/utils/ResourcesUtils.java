package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resources looked up by name.
 */
public class ResourcesUtils {

    /**
     * The drawable of that name, or null when the app has none.
     */
    public static Drawable getDrawableFromName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
