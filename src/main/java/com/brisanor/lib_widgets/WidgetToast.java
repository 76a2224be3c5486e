/*
 * Builds Toast objects, without showing them, whose view is a centred TextView on a background.
 * The four typed methods pass a colour resource to typed, which pairs a rounded rectangle of that
 * colour with white 14 sp text. commonCustom instead reads background, text colour and size from a
 * style id held in a static field shared by all callers, falling back to those same defaults and
 * the common colour. Both paths meet in textView and toast, and commonCustom lets a callback
 * change the view before it is wrapped.
 */
package com.brisanor.lib_widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisanor.lib_utils.SystemUtil;

/**
 * Toasts with the library's look: success, error, warning and info each on a background of their
 * own colour, and the common toast in the style set by {@link #setCommonCustomToastStyle(int)}.
 */
public class WidgetToast {

    /**
     * 0 means no style is set, and the common toast keeps its default look.
     */
    private static int COMMON_CUSTOM_TOAST_STYLE = 0;

    public static Toast success(Context context, CharSequence message, int duration) {
        return typed(context, message, duration, R.color.lib_toast_success);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return typed(context, message, duration, R.color.lib_toast_error);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return typed(context, message, duration, R.color.lib_toast_warning);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return typed(context, message, duration, R.color.lib_toast_info);
    }

    /**
     * The id is kept in a static field, so it applies to every commonCustom call made after it,
     * from any caller in the process.
     */
    public static void setCommonCustomToastStyle(@StyleRes int resStyleId) {
        COMMON_CUSTOM_TOAST_STYLE = resStyleId;
    }

    /**
     * @param commonToastCustomUi may be null; otherwise it adjusts the toast's view last
     */
    public static Toast commonCustom(Context context, CharSequence message, int duration,
                                     CommonToastCustomUi commonToastCustomUi) {
        Drawable background = null;
        int textColor = 0xFFFFFFFF;
        float textSizePx = SystemUtil.sp2px(14);
        // Only positive ids are read. Each attribute the style leaves out keeps the value set
        // above: a style giving only textColor still gets 14 sp text, and with no background it
        // falls through to the rounded common colour below.
        if (COMMON_CUSTOM_TOAST_STYLE > 0) {
            TypedArray array = context.obtainStyledAttributes(COMMON_CUSTOM_TOAST_STYLE, R.styleable.LibCommonToast);
            background = array.getDrawable(R.styleable.LibCommonToast_lib_CommonToast_background);
            textColor = array.getColor(R.styleable.LibCommonToast_lib_CommonToast_textColor, textColor);
            textSizePx = array.getDimension(R.styleable.LibCommonToast_lib_CommonToast_textSize, textSizePx);
            // Recycled after the last read, because the array may not be used once it is returned.
            array.recycle();
        }
        // Reached both when no style is set and when the style has no background attribute.
        if (background == null) {
            background = roundRect(context.getResources().getColor(R.color.lib_toast_common));
        }
        TextView view = textView(context, message, background, textColor, textSizePx);
        if (commonToastCustomUi != null) {
            commonToastCustomUi.customUi(view);
        }
        return toast(context, view, duration);
    }

    private static Toast typed(Context context, CharSequence message, int duration, @ColorRes int color) {
        Drawable background = roundRect(context.getResources().getColor(color));
        // Typed toasts ignore the common style: always white text at 14 sp on the given colour.
        return toast(context, textView(context, message, background, 0xFFFFFFFF, SystemUtil.sp2px(14)), duration);
    }

    private static GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is converted from dp, so the corners look the same across screen densities.
        drawable.setCornerRadius(SystemUtil.dp2px(6));
        return drawable;
    }

    private static TextView textView(Context context, CharSequence message, Drawable background,
                                     int textColor, float textSizePx) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setBackground(background);
        textView.setTextColor(textColor);
        // COMPLEX_UNIT_PX because the sizes already arrive in px, from sp2px or the style's
        // getDimension; treating them as sp would scale them a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setGravity(Gravity.CENTER);
        int padding = SystemUtil.dp2px(12);
        // Vertical padding is half the horizontal: 12 dp on the sides and 6 dp at top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    private static Toast toast(Context context, View view, int duration) {
        // The toast is returned unshown; the caller has to call show() on it.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Lets a caller adjust the view of one common toast before it shows.
     */
    public interface CommonToastCustomUi {
        void customUi(View toastView);
    }
}
