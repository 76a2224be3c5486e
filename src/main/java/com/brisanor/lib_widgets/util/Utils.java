package com.brisanor.lib_widgets.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

/**
 * Helpers for running inside a host app, where these classes were not loaded by the app itself.
 */
public class Utils {

    /**
     * @return the host app's context
     */
    public static Context getHostContext(Context context) {
        return context.getApplicationContext();
    }

    /**
     * @return the authority of a file provider that the host's package declares, or "" if none
     */
    public static String getFileProviderAuthority(Context hostContext) {
        try {
            ProviderInfo[] providers = hostContext.getPackageManager()
                    .getPackageInfo(hostContext.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (isFileProvider(provider.name)) {
                        return provider.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: no authority
        }
        return "";
    }

    private static boolean isFileProvider(String className) {
        try {
            return FileProvider.class.isAssignableFrom(Class.forName(className, false, Utils.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
