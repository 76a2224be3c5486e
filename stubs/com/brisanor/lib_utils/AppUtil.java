package com.brisanor.lib_utils;

import android.app.Application;

/**
 * Stand-in for the maker's utility library (not served by any registry): only what lib_widgets
 * calls. Nothing hands it the Application, so it asks the running ActivityThread for it.
 */
public class AppUtil {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running Application", e);
        }
    }
}
