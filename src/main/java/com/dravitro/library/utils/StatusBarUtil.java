package com.dravitro.library.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /**
     * White status-bar icons, for a dark background.
     */
    public static void statusBarWhiteMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Dark status-bar icons, for a light background.
     */
    public static void statusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
