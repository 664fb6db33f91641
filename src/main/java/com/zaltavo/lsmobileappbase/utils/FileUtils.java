/*
 * Lazily created single instance with helpers that check external storage and delete a directory
 * tree.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static FileUtils instance;

    private FileUtils() {
    }

    /**
     * Synchronized, so two threads making the first call cannot create two instances.
     */
    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * Whether the external storage (SD card) is mounted and writable.
     */
    public boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes the directory at path with everything in it.
     */
    public void removeDir(String path) {
        deleteFile(new File(path));
    }

    private void deleteFile(File file) {
        // Depth-first: children are removed before their parent, because File.delete only removes
        // an empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory cannot be listed; only the parent's delete
            // is then tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
