/*
 * Each public method handles the internal cache folder and adds the external one only when
 * BasePictureActivity.existSDCard() reports storage present. Sizes come from a recursive walk that
 * adds up file lengths. Clearing walks the same tree and empties each subfolder before deleting
 * it.
 */
package com.lc.lovewords.utils;

import android.content.Context;

import com.lc.lovewords.BasePictureActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache folders: the internal one and, when storage is mounted, the external one.
 */
public class CacheDataUtil {

    /**
     * Size of both cache folders as text; below 1 KB it reads "0K".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (BasePictureActivity.existSDCard()) {
            // getExternalCacheDir can return null; getFolderSize then counts 0 for it.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (BasePictureActivity.existSDCard()) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    private static void deleteDir(File dir) {
        // listFiles gives null for a missing folder or a plain file, which ends the walk at that
        // point.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder has to be emptied first, because File.delete does not remove a folder
                // that still holds files.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // 3,145,728 bytes is 3072 KB, divided once to 3.0 and shown as 3.00MB. The unit bound
        // keeps very large sizes at TB.
        while (kiloByte >= 1024 && unit < units.length - 1) {
            kiloByte /= 1024;
            unit++;
        }
        // HALF_UP rounds to two places, so 1.5 KB gives 1.50KB.
        return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
