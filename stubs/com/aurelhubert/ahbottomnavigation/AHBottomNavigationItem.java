// Stand-in for AHBottomNavigationItem (com.aurelhubert:ahbottomnavigation), used because the served
// 2.1.0 is built on the pre-androidx support library and can't run beside androidx; only the
// members the project calls.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private String title = "";
    private int titleRes;
    private Drawable drawable;
    private int drawableRes;

    /** The colour is only used by the library's coloured mode, which nothing turns on. */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
    }

    /** A string resource id: it is only resolved when the bar is drawn (addItem or refresh). */
    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        this.title = "";
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawableRes = 0;
    }

    String getTitle(Context context) {
        return titleRes != 0 ? context.getString(titleRes) : title;
    }

    Drawable getDrawable(Context context) {
        return drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : drawable;
    }
}
