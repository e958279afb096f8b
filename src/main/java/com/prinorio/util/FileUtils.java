/*
 * Resolves the APK download folder once, when the class loads, and writes byte buffers to files,
 * creating parent folders first. savePng normalises its path and hands off to writeFile, which
 * logs a failure and returns false rather than throwing.
 */
package com.prinorio.util;

import android.content.Context;

import com.prinorio.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    /** Folder of the downloaded APKs (<gameCode>.apk): the app's external files dir "download". */
    public static String CFG_PATH_SDCARD_DOWNLOAD_DIR = downloadDir();

    private static String downloadDir() {
        Context ctx = BaseApplication.getContext();
        File dir = ctx.getExternalFilesDir("download");
        // getExternalFilesDir returns null when external storage is unavailable, so the folder
        // falls back to internal storage.
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes bos to path ("file://" dropped; a relative path lies under the app files dir). */
    public static boolean savePng(ByteArrayOutputStream bos, String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File f = new File(path);
        if (!f.isAbsolute()) {
            f = new File(BaseApplication.getContext().getFilesDir(), path);
        }
        return writeFile(f, bos.toByteArray());
    }

    public static boolean writeFile(File f, byte[] data) {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            JLog.e("FileUtils", "write " + f + ": " + e);
            return false;
        }
    }
}
