/*
 * Deletes one regular file by path; directories and missing paths return false, because isFile is
 * checked before delete is tried.
 */
package com.calriro.patient.utils;

import java.io.File;

public class DeleteUtils {

    /**
     * 删除文件，不存在时什么也不做
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
