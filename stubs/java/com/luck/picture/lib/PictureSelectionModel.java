// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib), which no registry
// serves: the options of one pick, handed to the stand-in picker activity.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    static final String CAMERA = "camera";
    static final String CROP = "crop";
    static final String ASPECT_X = "aspectX";
    static final String ASPECT_Y = "aspectY";
    static final String COMPRESS = "compress";
    static final String CROP_QUALITY = "cropQuality";
    static final String MIN_COMPRESS_KB = "minCompressKb";

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class).putExtra(CAMERA, camera);
    }

    /**
     * These setters and the crop-look setters below ignore their argument here, unlike
     * PictureSelector, where they set single or multiple pick, the pick count, the camera tile and
     * the look of the crop screen.
     */
    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean showCamera) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        intent.putExtra(CROP, enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(ASPECT_X, x).putExtra(ASPECT_Y, y);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        intent.putExtra(CROP_QUALITY, quality);
        return this;
    }

    /** Pictures smaller than this many KB are returned as they are, not recompressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra(MIN_COMPRESS_KB, kb);
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
