// Stand-in for PictureSelector's picker screen (com.luck.picture.lib); the camera and the photo
// gallery are a device. The camera "takes" a plain grey placeholder picture into the app's external
// Pictures folder; the gallery returns the newest picture in that folder (cancelled when there is
// none). The picture is then cropped to the asked aspect ratio and compressed as asked, and the
// result goes back to the caller for PictureSelector.obtainMultipleResult. Declared in the
// app's manifest.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    private static final int COMPRESS_QUALITY = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        try {
            File picture = options.getBooleanExtra(PictureSelectionModel.CAMERA, false)
                    ? takePlaceholderPicture() : newestPicture();
            if (picture == null) {
                setResult(RESULT_CANCELED);
            } else {
                LocalMedia media = new LocalMedia(picture.getPath());
                String source = media.getPath();
                if (options.getBooleanExtra(PictureSelectionModel.CROP, false)) {
                    File cut = crop(source, options.getIntExtra(PictureSelectionModel.ASPECT_X, 0),
                            options.getIntExtra(PictureSelectionModel.ASPECT_Y, 0),
                            options.getIntExtra(PictureSelectionModel.CROP_QUALITY, 90));
                    if (cut != null) {
                        media.setCutPath(cut.getPath());
                        source = cut.getPath();
                    }
                }
                if (options.getBooleanExtra(PictureSelectionModel.COMPRESS, true)) {
                    media.setCompressPath(compress(source,
                            options.getIntExtra(PictureSelectionModel.MIN_COMPRESS_KB, 100)));
                }
                ArrayList<LocalMedia> result = new ArrayList<>();
                result.add(media);
                setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File picturesDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }

    private File takePlaceholderPicture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        File file = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        write(bitmap, file, 90);
        return file;
    }

    private File newestPicture() {
        File newest = null;
        File[] files = picturesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                if (file.isFile() && image && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /** The centre part with the aspect ratio x:y, or null when the picture cannot be read. */
    private File crop(String path, int x, int y, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The cut here is always centred and made with no crop screen, unlike PictureSelector,
        // which opens uCrop so the user can frame it. When x or y is 0 the whole picture is kept.
        // For example, a 480x320 picture at 1:1 has 480*1 > 320*1, so the width becomes 320 and
        // the cut starts at left (480-320)/2 = 80.
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = height * x / y;
            } else {
                height = width * y / x;
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        write(cut, file, quality);
        return file;
    }

    private String compress(String path, int minimumKb) throws IOException {
        File source = new File(path);
        Bitmap bitmap = source.length() <= minimumKb * 1024L ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File file = new File(getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        write(bitmap, file, COMPRESS_QUALITY);
        return file.getPath();
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
