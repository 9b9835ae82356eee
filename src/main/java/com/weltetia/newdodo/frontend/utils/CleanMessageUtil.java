/*
 * Measures and empties the app's cache folders: the internal cache always, the external cache only
 * while external storage is mounted. getTotalCacheSize walks both trees with getFolderSize and
 * turns the byte total into text with getFormatSize. clearAllCache walks the same two folders with
 * deleteDir.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存的大小与清理（内部缓存目录与外部缓存目录）
 */
public class CleanMessageUtil {

    private CleanMessageUtil() {
    }

    /**
     * Size of the internal and the external cache folders, as getFormatSize shows it.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can still return null, which getFolderSize counts as 0 bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes everything inside the internal and the external cache folders.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes the folder's contents; the folder itself stays.
     */
    private static boolean deleteDir(File dir) {
        // A null argument, or one that is not a folder, counts as success and deletes nothing.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(dir, children[i]);
                if (child.isDirectory()) {
                    // Children are emptied first because File.delete removes only empty folders. A
                    // failure in the subfolder shows up when the delete below fails on it.
                    deleteDir(child);
                }
                // The first child that cannot be deleted stops the walk and returns false, and the
                // children after it stay.
                if (!child.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null) {
            return size;
        }
        // listFiles returns null for a plain file or an unreadable folder, which counts as 0
        // bytes.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                // Recursion adds the contents of subfolders; folder entries themselves add no
                // size.
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Bytes as text: under 1 KB in bytes ("512.0Byte", "0.0Byte"), then KB, MB, GB and TB with two
     * decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString keeps BigDecimal to the printed digits. 1048575 bytes are 1023.999
            // KB, which rounds half-up to "1024.00KB" while staying below the MB branch.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // 5767168 bytes are 5632 KB, which is 5.5 MB and is shown as "5.50MB".
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Every size beyond the GB range is shown in TB; there is no larger unit.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
