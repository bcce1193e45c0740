package com.dravitro.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Milliseconds since the epoch as the local date and time, e.g. "2024-03-01 18:30".
     */
    public static String longtoDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
