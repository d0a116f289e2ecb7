// Stand-in for FMOD's Java glue (org.fmod); FMOD is native audio on a device and is not rebuilt.
// It only keeps whether the app has set it up.
package org.fmod;

import android.content.Context;

public class FMOD {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void close() {
        context = null;
    }

    public static boolean checkInit() {
        return context != null;
    }
}
