// Stand-in for ImagePicker (not served here): the shared settings this project sets and the picker screens read.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private ImageLoader imageLoader;
    private int selectLimit = 9;
    // Camera and crop settings are kept only; the stand-in gallery neither shoots nor crops.
    private boolean showCamera, crop, saveRectangle;
    private CropImageView.Style style;
    private int focusWidth, focusHeight, outPutX, outPutY;

    public static ImagePicker getInstance() { return INSTANCE; }

    public ImageLoader getImageLoader() { return imageLoader; }
    public int getSelectLimit() { return selectLimit; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
    public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }
    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }
    public void setCrop(boolean crop) { this.crop = crop; }
    public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }
    public void setStyle(CropImageView.Style style) { this.style = style; }
    public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }
    public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }
    public void setOutPutX(int outPutX) { this.outPutX = outPutX; }
    public void setOutPutY(int outPutY) { this.outPutY = outPutY; }
}
