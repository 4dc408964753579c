package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

/**
 * One image of the device gallery grid (ImageGalleryActivity) and of the viewer that previews the
 * chosen ones: its file path, whether it is chosen, and whether it is the "add more" tile that
 * ends the viewer's strip. Serializable, since the lists travel between those screens as extras.
 */
public class ImageGalleryModel implements Serializable {

    private String imgPath;
    private boolean selected;
    private boolean add;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
