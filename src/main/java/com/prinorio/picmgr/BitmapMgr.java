package com.prinorio.picmgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prinorio.BaseApplication;
import com.prinorio.util.FileUtils;

import java.io.File;

/** Local copies of images: a path is read as is, a URL from the cache file named after it. */
public class BitmapMgr {
    private static File file(String key) {
        if (key.startsWith("file://")) {
            key = key.substring(7);
        }
        if (key.startsWith("/")) {
            return new File(key);
        }
        File dir = new File(BaseApplication.getContext().getCacheDir(), "pic");
        return new File(dir, Integer.toHexString(key.hashCode()) + ".img");
    }

    /** The stored image for this URL or path, or null when there is none. */
    public static Bitmap getBitmapFromFile(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        File f = file(key);
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public static boolean hasFile(String key) {
        return file(key).exists();
    }

    /** Stores downloaded image bytes under the URL they came from. */
    public static void saveBitmap(String url, byte[] data) {
        FileUtils.writeFile(file(url), data);
    }
}
