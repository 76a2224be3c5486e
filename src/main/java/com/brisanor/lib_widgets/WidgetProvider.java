/*
 * Supplies the FileProvider authority and content Uris for this library, picking the authority by
 * how the class was loaded. Under a PathClassLoader the authority is the app package name plus a
 * fixed suffix. Otherwise it is a host authority from Utils, cached in a static field.
 */
package com.brisanor.lib_widgets;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.brisanor.lib_widgets.util.Utils;

import dalvik.system.PathClassLoader;

import java.io.File;

/**
 * Provider
 *
 */

public class WidgetProvider extends FileProvider {

    public static final String PROVIDER_AUTHORITY_SUFFIX = ".library.widgets.fileprovider";
    /**
     * Public and mutable. It stays empty until getUriForFile fills it in the non-PathClassLoader
     * case, so until then getProviderAuthority returns an empty string there.
     */
    public static String PLUGIN_HOST_PROVIDER_AUTHORITY_SUFFIX = "";

    /**
     * 提供正确的provider
     *
     * @param context 上下文
     * @return provider
     */
    public static String getProviderAuthority(Context context) {
        ClassLoader classLoader = WidgetProvider.class.getClassLoader();
        if (classLoader instanceof PathClassLoader) { //普通App环境
            return context.getPackageName() + PROVIDER_AUTHORITY_SUFFIX;
        } else {
            return PLUGIN_HOST_PROVIDER_AUTHORITY_SUFFIX;
        }
    }

    /**
     * 提供正确的Uri
     *
     * @param context 上下文
     * @param file    文件
     * @return 文件Uri
     */
    public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        ClassLoader classLoader = WidgetProvider.class.getClassLoader();
        if (classLoader instanceof PathClassLoader) { //普通App环境
            // For package pkg this yields pkg.library.widgets.fileprovider, which FileProvider
            // needs to match a registered provider authority.
            return getUriForFile(context, context.getPackageName() + PROVIDER_AUTHORITY_SUFFIX, file);
        } else { //插件环境,使用Utils获取Authority
            if (TextUtils.isEmpty(PLUGIN_HOST_PROVIDER_AUTHORITY_SUFFIX)) {
                PLUGIN_HOST_PROVIDER_AUTHORITY_SUFFIX = Utils.getFileProviderAuthority(Utils.getHostContext(context));
            }
            return getUriForFile(context, PLUGIN_HOST_PROVIDER_AUTHORITY_SUFFIX, file);
        }
    }

}
