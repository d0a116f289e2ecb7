// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves; the camera and
// the photo gallery are a device. forResult starts PictureSelectorActivity, the stand-in picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT = "extra_result_media";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The pictures the picker returned in its result intent; none when it was cancelled. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null && data.getSerializableExtra(EXTRA_RESULT) != null) {
            return (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        }
        return new ArrayList<>();
    }
}
