/*
 * Exposes static native audio calls; change takes a source path and a mode such as MODE_1 or
 * MODE_2.
 */
package com.hyphenate.easeui.utils;

public class ChangeUtils {
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    static {
        // Runs once when the class loads; a library that cannot be found throws
        // UnsatisfiedLinkError here.
        System.loadLibrary("fmodL");
        System.loadLibrary("fmod");
        System.loadLibrary("sound");
    }

    /**
     * 初始化音频
     */
    public static native void initFmod(String audioPath);

    /**
     * 播放音频
     */
    public static native void change(String sourcePath, int mode, boolean isPlay, boolean isChange);
    public static native boolean isPlaying();
    public static native void stopPlay();
    public static native void destory();
}
