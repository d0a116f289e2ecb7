// Stand-in for the Hyphenate IM SDK (com.hyphenate.util): the folders where voice and image files
// are kept, inside the app's own files folder.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getVoicePath() {
        return folder("voice");
    }

    public File getImagePath() {
        return folder("image");
    }

    private File folder(String name) {
        File folder = new File(EMClient.getInstance().getContext().getFilesDir(), "hyphenate/" + name);
        folder.mkdirs();
        return folder;
    }
}
