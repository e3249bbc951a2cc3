package com.example.sanjay.selectorphotolibrary.bean;

import java.io.Serializable;

/**
 * What the photo picker lets the user choose: at most maxCount photos, at least minCount before
 * the choice can be confirmed, and whether the first cell takes a new photo with the camera.
 */
public class ImgOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int maxCount;

    private final int minCount;

    private final boolean showCamera;

    public ImgOptions(int maxCount, int minCount, boolean showCamera) {
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.showCamera = showCamera;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }
}
