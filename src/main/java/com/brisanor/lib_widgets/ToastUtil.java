/*
 * Shows toasts from any thread by posting each request to a Handler bound to the main Looper.
 * Typed toasts go through WidgetToast's success, error, warning or info factories. Default toasts
 * use the platform Toast with the application context from AppUtil, and common toasts use
 * WidgetToast.commonCustom. The filtered variants and every common toast share one record, the
 * last message and when it was shown, guarded by the class lock. A repeat of the same text inside
 * the interval is dropped, while different text is shown and becomes the new record.
 */
package com.brisanor.lib_widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.brisanor.lib_utils.AppUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Toast
 */

public class ToastUtil {

    /**
     * 提示收起显示的间隔时间（s）
     */
    public static int DEFAULT_INTERVAL_SECONDS = 4;

    /**
     * Bound to the main Looper, so every posted toast is created and shown on the UI thread even
     * when the caller is on a background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only under the class lock. It starts null and lastTime starts at zero, so
     * the first message, null or not, always passes the check.
     */
    private static CharSequence lastMessage = null;
    /**
     * Wall-clock milliseconds of the last recorded toast; zero means nothing has been recorded
     * yet.
     */
    private static long lastTime = 0;

    /**
     * Type codes read by showToast; any value other than these first three falls through to the
     * info style.
     */
    public static final int TOAST_SUCCESS = 0;
    public static final int TOAST_ERROR = 1;
    public static final int TOAST_WARNING = 2;
    public static final int TOAST_INFO = 3;

    /**
     * Kept only in source, so it marks duration parameters without any runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public static void showToast(final Context context, final CharSequence message, final int toastType) {
        showToast(context, message, toastType, Toast.LENGTH_SHORT);
    }

    /**
     * The type dispatch happens inside the posted runnable, so the WidgetToast factory and show()
     * both run on the main thread.
     */
    public static void showToast(final Context context, final CharSequence message, final int toastType, @Duration final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toastType == TOAST_SUCCESS) {
                    WidgetToast.success(context, message, duration).show();
                } else if (toastType == TOAST_ERROR) {
                    WidgetToast.error(context, message, duration).show();
                } else if (toastType == TOAST_WARNING) {
                    WidgetToast.warning(context, message, duration).show();
                } else {
                    WidgetToast.info(context, message, duration).show();
                }
            }
        });
    }

    /**
     * Needs no caller context because the toast uses the application context from AppUtil.
     */
    public static void showDefaultToast(final CharSequence message){
        showDefaultToast(message,Toast.LENGTH_SHORT);
    }

    public static void showDefaultToast(final CharSequence message,@Duration final int duration){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getApp().getApplicationContext(), message, duration).show();
            }
        });
    }

    public static void showFilteredToast(final Context context, final CharSequence message, final int toastType) {
        showFilteredToast(context, message, toastType, Toast.LENGTH_SHORT);
    }

    public static synchronized void showFilteredToast(final Context context, final CharSequence message, final int toastType,
                                         @Duration final int duration, final int intervalSeconds) {
        // This overload checks and updates the record on the calling thread, under the class lock
        // that the posted checks also take, while the toast itself is posted. TextUtils.equals
        // treats two nulls as equal.
        if (TextUtils.equals(message, lastMessage)) {
            // With the default interval of 4, intervalSeconds * 1000 is 4000 ms. The same text
            // asked for 2500 ms after it was last shown is dropped and the record is kept. At 4000
            // ms or later it is shown and the window restarts.
            if (System.currentTimeMillis() - lastTime >= intervalSeconds * 1000) {
                showToast(context, message, toastType, duration);
                // The time is taken after the post, not when the toast appears, because the check
                // runs on the calling thread.
                lastTime = System.currentTimeMillis();
                lastMessage = message;
            }
        } else {
            // Different text is shown whatever the elapsed time and replaces the record, so A, B,
            // A in quick succession shows all three.
            showToast(context, message, toastType, duration);
            lastTime = System.currentTimeMillis();
            lastMessage = message;
        }
    }

    /**
     * 同一Toast短时间内限制连续重复显示，使用默认间隔时间
     *
     * @param context
     * @param message
     * @param toastType
     * @param duration
     */
    public static void showFilteredToast(final Context context, final CharSequence message, final int toastType,
                                         @Duration final int duration) {
        showFilteredToast(context, message, toastType, duration, DEFAULT_INTERVAL_SECONDS);
    }

    public static void showFilteredDefaultToast(final CharSequence message) {
        showFilteredDefaultToast(message, Toast.LENGTH_SHORT, DEFAULT_INTERVAL_SECONDS);
    }

    /**
     * 同一Toast短时间内限制连续重复显示，使用默认间隔时间
     *
     * @param message
     * @param duration
     */
    public static void showFilteredDefaultToast(final CharSequence message, @Duration final int duration) {
        showFilteredDefaultToast(message, duration, DEFAULT_INTERVAL_SECONDS);
    }

    public static void showFilteredDefaultToast(final CharSequence message, @Duration final int duration,
                                                final int intervalSeconds) {
        // Unlike showFilteredToast, the duplicate check runs when the runnable executes, so
        // elapsed time is measured at dispatch on the main thread rather than at the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, under the class lock that showFilteredToast takes on
                // the calling thread, so the check and the record update happen together.
                synchronized (ToastUtil.class) {
                    if (TextUtils.equals(message, lastMessage)) {
                        if (System.currentTimeMillis() - lastTime >= intervalSeconds * 1000) {
                            Toast.makeText(AppUtil.getApp(), message, duration).show();
                            lastTime = System.currentTimeMillis();
                            lastMessage = message;
                        }
                    } else {
                        Toast.makeText(AppUtil.getApp(), message, duration).show();
                        lastTime = System.currentTimeMillis();
                        lastMessage = message;
                    }
                }
            }
        });
    }

    /**
     * 设置公共自定义Toast样式
     *
     * @param resStyleId 样式ID
     */
    public static void setCommonCustomToastStyle(@StyleRes int resStyleId) {
        WidgetToast.setCommonCustomToastStyle(resStyleId);
    }

    /**
     * 显示公共Toast(公共自定义,如有自定义样式需先调用{@link #setCommonCustomToastStyle(int)})
     *
     * @param message 消息内容
     */
    public static void showCommonToast(final CharSequence message) {
        // Common toasts default to LENGTH_LONG, while the other short overloads use LENGTH_SHORT.
        showCommonToast(message, Toast.LENGTH_LONG);
    }

    public static void showCommonToast(final CharSequence message, final WidgetToast.CommonToastCustomUi commonToastCustomUi) {
        showCommonToast(message, Toast.LENGTH_LONG, commonToastCustomUi);
    }

    /**
     * 显示公共Toast(公共自定义,如有自定义样式需先调用{@link #setCommonCustomToastStyle(int)})
     *
     * @param message  消息内容
     * @param duration 显示时长
     */
    public static void showCommonToast(final CharSequence message, @Duration final int duration) {
        showCommonToast(message, duration, null);
    }

    public static void showCommonToast(final CharSequence message, @Duration final int duration,
                                       final WidgetToast.CommonToastCustomUi commonToastCustomUi) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ToastUtil.class) {
                    if (TextUtils.equals(message, lastMessage)) {
                        // Common toasts share the record with the filtered toasts but always use
                        // DEFAULT_INTERVAL_SECONDS. A common toast and a filtered toast with the
                        // same text therefore suppress each other within that window.
                        if (System.currentTimeMillis() - lastTime >= DEFAULT_INTERVAL_SECONDS * 1000) {
                            WidgetToast.commonCustom(AppUtil.getApp(), message, duration, commonToastCustomUi).show();
                            lastTime = System.currentTimeMillis();
                            lastMessage = message;
                        }
                    } else {
                        WidgetToast.commonCustom(AppUtil.getApp(), message, duration, commonToastCustomUi).show();
                        lastTime = System.currentTimeMillis();
                        lastMessage = message;
                    }
                }
            }
        });
    }

}
