// Stand-in for ImagePicker's ImageLoader (not served here): how the picker screens draw an image file.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
