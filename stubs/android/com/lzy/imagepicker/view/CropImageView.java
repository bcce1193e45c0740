// Stand-in for ImagePicker's CropImageView (not served here): only the crop Style this project passes.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE }
}
