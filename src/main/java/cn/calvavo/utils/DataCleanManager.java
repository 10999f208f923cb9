/*
 * Empties the internal cache, the external cache when external storage is mounted, the files
 * directory and each directory the caller names, while keeping the directories themselves. Each
 * entry is removed by IOUtils.deleteFile, which walks into subdirectories.
 */
package cn.calvavo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class DataCleanManager {

    /**
     * 清除内部缓存、外部缓存、files 目录以及传入的目录中的内容; 登录信息等设置(SharedPreferences)和数据库保留
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        cleanDirectory(context.getCacheDir());
        // The external cache is only touched when storage is mounted. A null result from
        // getExternalCacheDir is still handled by cleanDirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cleanDirectory(context.getExternalCacheDir());
        }
        cleanDirectory(context.getFilesDir());
        for (String path : filepath) {
            cleanDirectory(new File(path));
        }
    }

    /**
     * 删除目录中的内容, 目录本身保留
     */
    private static void cleanDirectory(File dir) {
        // A null path, a missing path or a plain file is ignored rather than deleted.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                IOUtils.deleteFile(f);
            }
        }
    }
}
