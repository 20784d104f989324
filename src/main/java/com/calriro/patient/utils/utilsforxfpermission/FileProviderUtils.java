/*
 * Builds content URIs for files through the LshFileProvider subclass, under an authority made from
 * the app package name plus ".lshfileprovider". The URI lets other apps be granted access to a
 * file without a raw file path. getUriForFile takes its context from ContextUtils.get() and its
 * authority from getFileProviderAuthority().
 */
package com.calriro.patient.utils.utilsforxfpermission;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * FileProvide工具类.
 * 代理真实的LshFileProvider.
 */

public class FileProviderUtils {

    /**
     * The class has only static members, so the private constructor blocks instances.
     */
    private FileProviderUtils() {
    }

    /**
     * 获取File的Uri.
     *
     * @param file the file
     */
    public static Uri getUriForFile(final File file) {
        // FileProvider throws IllegalArgumentException when the file is not under a path that the
        // provider's filepaths configuration declares.
        return LshFileProvider.getUriForFile(ContextUtils.get(), getFileProviderAuthority(), file);
    }

    /**
     * 获取默认的FileProvide authorities.
     * 与{@link LshFileProvider}保持一致在AndroidManifest.xml。
     * 在Application多模块下, 可保证该返回值的authority不产生冲突.
     * Note: 需要使用方自行维护FileProvider关联的filepaths.xml。
     */
    public static String getFileProviderAuthority() {
        // For a package named com.example.app this gives "com.example.app.lshfileprovider".
        return AppUtils.getPackageName() + ".lshfileprovider";
    }

    /**
     * 一个代理的FileProvider。
     * 在AndroidManifest.xml中请使用该代理类，而不要直接使用FileProvider。
     */
    public static class LshFileProvider extends FileProvider {
    }
}
