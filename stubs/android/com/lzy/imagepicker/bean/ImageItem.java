// Stand-in for ImagePicker's ImageItem (not served here): one chosen image file, equal by path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && (path == null ? ((ImageItem) o).path == null : path.equals(((ImageItem) o).path));
    }

    @Override
    public int hashCode() { return path == null ? 0 : path.hashCode(); }
}
