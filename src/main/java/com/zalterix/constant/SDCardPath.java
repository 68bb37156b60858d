/*
 * Holds one process-wide base folder path and builds File objects and subfolders under it; the
 * path stays empty until init sets it.
 */
package com.zalterix.constant;

import java.io.File;

/**
 * SD卡路径
 */

public class SDCardPath {
    public static String folderPath = "";

    public static void init(String folderPath) {
        SDCardPath.folderPath = folderPath;
    }

    public static String getFolderPath() {
        return folderPath;
    }

    public static File getFolder() {
        return new File(folderPath);
    }

    /**
     * 根据路径获取文件夹，不存在时创建
     */
    public static File getFolderBySuffix(String folderName) {
        // With base /x and name logs this gives /x/logs; mkdirs also creates any missing parent
        // folders.
        File folder = new File(folderPath + File.separator + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

}
