package com.dalrevex.replytax.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dalrevex.replytax.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in an app that views its type.
 */
public class FileOpener {

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased in Locale.ROOT, so "REPORT.PDF" gives
        // "pdf". A name without a dot gives the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // a file:// URI may not leave the app from Android 7 on
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the viewing app read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type != null ? type : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.widget_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }
}
