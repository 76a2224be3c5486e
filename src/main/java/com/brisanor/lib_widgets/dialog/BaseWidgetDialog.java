/*
 * Shared base for the library's dialog fragments: one static DialogCustomUIConfig holds the look
 * of every dialog. It is filled first from library resources, then changed by app code through its
 * setters or by a style registered with setDialogCustomUiStyle. Each onAttach copies that style
 * into the shared config, so a style set before a dialog attaches applies to it and to every later
 * one. onResume and configuration changes set the window width from the config or from a fraction
 * of the screen width, and onResume applies elevation. Subclasses call initStyle, initView,
 * setMsgLineSpacing and setBtnStateListDrawable while building their views.
 */
package com.brisanor.lib_widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisanor.lib_utils.AppUtil;
import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.R;

public abstract class BaseWidgetDialog extends BaseDialogFragment {
    /**
     * Style resource read in getCustomStyle; the default 0 means no style, because only values
     * above 0 are read.
     */
    private static int DIALOG_CUSTOM_UI_STYLE = 0;
    /**
     * One instance shared by every dialog in the process, so a change made through it affects all
     * dialogs that read it afterwards. Its constructor loads defaults through AppUtil.getApp(), so
     * that must return a usable application when this class is first loaded.
     */
    public static DialogCustomUIConfig DIALOG_CUSTOM_UI_CONFIG = new DialogCustomUIConfig();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before the dialog builds its view, so style values are in the shared config before
        // subclasses read it.
        getCustomStyle(context);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the width so a rotation switches between the landscape and portrait
        // fractions.
        setWindowWidthHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowWidthHeight();
        // An elevation of -1 is the config's marker for "no elevation". The version check limits
        // the call to API 22 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && DIALOG_CUSTOM_UI_CONFIG.getWindowElevation() != -1){
            getDialog().getWindow().setElevation(DIALOG_CUSTOM_UI_CONFIG.getWindowElevation());
        }
    }
    /**
     * 设置dialog宽度：未自定义时竖屏为屏幕的80%，横屏为60%
     *
     */
    private void setWindowWidthHeight() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // A width of -1 means no custom width. Example: a portrait screen 1080 px wide gives 1080
        // × 0.8 = 864 px; a landscape width of 1920 px gives 1920 × 0.6 = 1152 px. Only the width
        // is changed, and the window keeps its existing height.
        if (DIALOG_CUSTOM_UI_CONFIG.getDialogWidthPx() == -1){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                params.width = (int) (SystemUtil.getScreenPixels()[0] * 0.6);
            } else {
                // 竖屏
                params.width = (int) (SystemUtil.getScreenPixels()[0] * 0.8);
            }
        }else {
            params.width = DIALOG_CUSTOM_UI_CONFIG.getDialogWidthPx();
        }
        // The edited params take effect only once they are written back with setAttributes.
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * 去掉弹窗的标题栏
     */
    protected void initStyle(){
        // requestWindowFeature must run before the dialog's content is added, so subclasses call
        // this from onCreateView before returning their view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Copies each attribute of DIALOG_CUSTOM_UI_STYLE into the shared config. Each read falls back
     * to the value the config already holds, so attributes the style omits leave earlier settings
     * untouched.
     */
    private void getCustomStyle(Context context) {
        if (DIALOG_CUSTOM_UI_STYLE > 0){
            // The TypedArray from obtainStyledAttributes is recycled at the end of this block,
            // after the last read.
            TypedArray array = context.obtainStyledAttributes(DIALOG_CUSTOM_UI_STYLE, R.styleable.LibCommonDialog);
            int dividerColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_dividerColor,
                    DIALOG_CUSTOM_UI_CONFIG.getDividerColor());
            DIALOG_CUSTOM_UI_CONFIG.setDividerColor(dividerColor);
            int btnNormalBgColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_btnNormalBgColor,
                    DIALOG_CUSTOM_UI_CONFIG.defaultBtnNormalBgColor);
            // Button colours are stored only when they differ from the resource default. An unset
            // attribute therefore keeps the field null, and setBtnStateListDrawable leaves buttons
            // alone. A style colour equal to the default is treated as unset too.
            if (btnNormalBgColor != DIALOG_CUSTOM_UI_CONFIG.defaultBtnNormalBgColor) {
                DIALOG_CUSTOM_UI_CONFIG.setBtnNormalBgColor(btnNormalBgColor);
            }
            int btnPressBgColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_btnPressBgColor,
                    DIALOG_CUSTOM_UI_CONFIG.defaultBtnPressBgColor);
            if (btnPressBgColor != DIALOG_CUSTOM_UI_CONFIG.defaultBtnPressBgColor) {
                DIALOG_CUSTOM_UI_CONFIG.setBtnPressBgColor(btnPressBgColor);
            }
            //positiveBtnTextColor
            int positiveBtnTextColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_positiveBtnTextColor,
                    DIALOG_CUSTOM_UI_CONFIG.getPositiveBtnTextColor());
            DIALOG_CUSTOM_UI_CONFIG.setPositiveBtnTextColor(positiveBtnTextColor);
            //negativeBtnTextColor
            int negativeBtnTextColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_negativeBtnTextColor,
                    DIALOG_CUSTOM_UI_CONFIG.getNegativeBtnTextColor());
            DIALOG_CUSTOM_UI_CONFIG.setNegativeBtnTextColor(negativeBtnTextColor);

            //titleTextColor
            int titleTextColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_titleTextColor,
                    DIALOG_CUSTOM_UI_CONFIG.getTitleTextColor());
            DIALOG_CUSTOM_UI_CONFIG.setTitleTextColor(titleTextColor);
            //msgTextColor
            int msgTextColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_msgTextColor,
                    DIALOG_CUSTOM_UI_CONFIG.getMsgTextColor());
            DIALOG_CUSTOM_UI_CONFIG.setMsgTextColor(msgTextColor);
            //noTitleMsgTextColor
            int noTitleMsgTextColor = array.getColor(R.styleable.LibCommonDialog_lib_Dialog_noTitleMsgTextColor,
                    DIALOG_CUSTOM_UI_CONFIG.getNoTitleMsgTextColor());
            DIALOG_CUSTOM_UI_CONFIG.setNoTitleMsgTextColor(noTitleMsgTextColor);
            //dialogWidth
            int dialogWidth = array.getDimensionPixelSize(R.styleable.LibCommonDialog_lib_Dialog_dialogWidth,
                    DIALOG_CUSTOM_UI_CONFIG.getDialogWidthPx());
            // Without the attribute, the current width is written back unchanged; that is -1
            // (automatic) unless already set.
            DIALOG_CUSTOM_UI_CONFIG.setDialogWidthPx(dialogWidth);
            //dialogBg
            Drawable dialogBg = array.getDrawable(R.styleable.LibCommonDialog_lib_Dialog_dialogBg);
            // getDrawable and getText return null for a missing attribute, so the background and
            // the OK text are replaced only when the style provides them.
            if (dialogBg != null){
                DIALOG_CUSTOM_UI_CONFIG.setDialogBg(dialogBg);
            }
            //okBtnText
            CharSequence okBtnText = array.getText(R.styleable.LibCommonDialog_lib_Dialog_okBtnText);
            if (okBtnText != null){
                DIALOG_CUSTOM_UI_CONFIG.setOkBtnText(okBtnText);
            }
            //windowElevation
            float windowElevation = array.getDimension(R.styleable.LibCommonDialog_lib_Dialog_windowElevation,
                    DIALOG_CUSTOM_UI_CONFIG.getWindowElevation());
            DIALOG_CUSTOM_UI_CONFIG.setWindowElevation(windowElevation);
            // -1 marks the attribute as absent, while 0 counts as a real spacing and is kept. The
            // pixel value is turned into dp here, and setMsgLineSpacingExtraDp turns it back into
            // pixels.
            int msgLineSpacingExtra = array.getDimensionPixelSize(R.styleable.LibCommonDialog_lib_Dialog_msgLineSpacingExtra, -1);
            if (msgLineSpacingExtra > -1){
                DIALOG_CUSTOM_UI_CONFIG.setMsgLineSpacingExtraDp((float) SystemUtil.px2dp(msgLineSpacingExtra));
            }
            array.recycle();
        }
    }

    /**
     * 设置dialog样式
     */
    public static void setDialogCustomUiStyle(@StyleRes int style){
        // Takes effect at the next onAttach of any dialog; dialogs already showing keep the views
        // they built.
        DIALOG_CUSTOM_UI_STYLE = style;
    }

    /**
     * 设置dialog 确定按钮的文字颜色
     */
    public static void setDialogPositiveColor(@ColorInt int color){
        // Writes straight to the shared config. A style that sets the same colour overwrites it
        // again at the next onAttach.
        DIALOG_CUSTOM_UI_CONFIG.setPositiveBtnTextColor(color);
    }

    protected void initView(View view) {
        // Only a configured background replaces the one from the layout.
        if (DIALOG_CUSTOM_UI_CONFIG.getDialogBg() != null){
            view.setBackground(DIALOG_CUSTOM_UI_CONFIG.getDialogBg());
        }
    }

    /**
     * 设置dialog内容文字间距
     */
    protected void setMsgLineSpacing(TextView tvMsg){
        if (DIALOG_CUSTOM_UI_CONFIG.getMsgLineSpacingExtraPx() != null){
            // The extra spacing is in pixels. Passing back the view's current multiplier changes
            // only the extra spacing.
            tvMsg.setLineSpacing(DIALOG_CUSTOM_UI_CONFIG.getMsgLineSpacingExtraPx(), tvMsg.getLineSpacingMultiplier());
        }
    }
    /**
     * 定制左右两边的按钮背景色 使用 StateListDrawable 设置点击时高亮，取消高亮的效果
     */
    protected void setBtnStateListDrawable(View view, @DrawableRes int drawableResId){
        // Acts only when a press colour is configured, and only on views whose layout background
        // is already a StateListDrawable; other views keep their background.
        if (DIALOG_CUSTOM_UI_CONFIG.getBtnPressBgColor() != null){
            Drawable drawableBg = view.getBackground();
            if (!(drawableBg instanceof StateListDrawable)){
                return;
            }
            StateListDrawable background = new StateListDrawable();
            // mutate() gives this copy its own state, so setColor does not recolour other
            // drawables loaded from the same resource.
            Drawable drawable = getResources().getDrawable(drawableResId).mutate();
            if (drawable instanceof GradientDrawable){
                ((GradientDrawable) drawable).setColor(DIALOG_CUSTOM_UI_CONFIG.getBtnPressBgColor());
                // StateListDrawable uses the first state that matches, in the order states were
                // added. The pressed entry must therefore go in before the empty catch-all set
                // added below.
                int[] press = {android.R.attr.state_pressed};
                background.addState(press, drawable);
                background.setState(press);
            }
            // A second, separately mutated copy is needed for the normal state, since one drawable
            // cannot hold two fill colours.
            drawable = getResources().getDrawable(drawableResId).mutate();
            if (DIALOG_CUSTOM_UI_CONFIG.getBtnNormalBgColor() != null){
                if (drawable instanceof GradientDrawable){
                    ((GradientDrawable) drawable).setColor(DIALOG_CUSTOM_UI_CONFIG.getBtnNormalBgColor());
                    // An empty state set matches any state, so it serves as the fallback whenever
                    // the view is not pressed.
                    background.addState(new int[0],drawable);
                }
            }else {
                if (drawable instanceof GradientDrawable){
                    ((GradientDrawable) drawable).setColor(DIALOG_CUSTOM_UI_CONFIG.defaultBtnNormalBgColor);
                    background.addState(new int[0],drawable);
                }
            }
            view.setBackground(background);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns BaseDialogFragment's dialog unchanged.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Holds the look shared by all dialogs; setters return this so calls can be chained. Colour
     * fields start at -1, but setDefaultConfig replaces them from resources in the constructor.
     */
    public static class DialogCustomUIConfig {
        int dividerColor = -1;
        /**
         * Resource defaults for button backgrounds. getCustomStyle compares against them to decide
         * whether a style colour counts as custom, and setBtnStateListDrawable uses the normal one
         * as its fallback fill.
         */
        int defaultBtnPressBgColor;
        int defaultBtnNormalBgColor;
        /**
         * Null means not customised. setBtnStateListDrawable rebuilds button backgrounds only once
         * btnPressBgColor is non-null.
         */
        Integer btnPressBgColor = null;
        Integer btnNormalBgColor = null;
        int negativeBtnTextColor = -1;
        int positiveBtnTextColor = -1;
        int titleTextColor = -1;
        int msgTextColor = -1;
        int noTitleMsgTextColor = -1;
        /**
         * -1 lets setWindowWidthHeight take the width from the screen.
         */
        int dialogWidthPx = -1;
        // -1 表示不设置阴影高度
        float windowElevation = -1;

        /**
         * Null keeps each layout's own background.
         */
        Drawable dialogBg;

        /**
         * 内容行间距
         */
        Integer msgLineSpacingExtraPx;
        /**
         * 确定按钮文字
         */
        CharSequence okBtnText;

        public DialogCustomUIConfig() {
            setDefaultConfig();
        }

        private void setDefaultConfig(){
            // Defaults come from the application context, not from the activity that shows the
            // dialog.
            Context context = AppUtil.getApp().getApplicationContext();
            setDividerColor(context.getResources().getColor(R.color.lib_dialog_divider));
            // These two defaults are assigned directly rather than through setters, so
            // btnNormalBgColor and btnPressBgColor stay null.
            defaultBtnNormalBgColor = context.getResources().getColor(R.color.lib_dialog_bg);
            defaultBtnPressBgColor = context.getResources().getColor(R.color.lib_dialog_btn_bg_p);
            setOkBtnText(context.getResources().getString(R.string.lib_dialog_okbtn_text));
            setPositiveBtnTextColor(context.getResources().getColor(R.color.lib_dialog_positive_color));
            setNegativeBtnTextColor(context.getResources().getColor(R.color.lib_dialog_btn_negative_text_color));
            setTitleTextColor(context.getResources().getColor(R.color.lib_dialog_title_text_color));
            setMsgTextColor(context.getResources().getColor(R.color.lib_dialog_msg_text_color));
            setNoTitleMsgTextColor(context.getResources().getColor(R.color.lib_dialog_notitle_msg_text_color));
        }

        public int getPositiveBtnTextColor() {
            return positiveBtnTextColor;
        }

        public DialogCustomUIConfig setPositiveBtnTextColor(int positiveBtnTextColor) {
            this.positiveBtnTextColor = positiveBtnTextColor;
            return this;
        }

        public int getTitleTextColor() {
            return titleTextColor;
        }

        public DialogCustomUIConfig setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public int getNegativeBtnTextColor() {
            return negativeBtnTextColor;
        }

        public DialogCustomUIConfig setNegativeBtnTextColor(int negativeBtnTextColor) {
            this.negativeBtnTextColor = negativeBtnTextColor;
            return this;
        }

        public CharSequence getOkBtnText() {
            return okBtnText;
        }

        public DialogCustomUIConfig setOkBtnText(CharSequence okBtnText) {
            this.okBtnText = okBtnText;
            return this;
        }

        public int getMsgTextColor() {
            return msgTextColor;
        }

        public DialogCustomUIConfig setMsgTextColor(int msgTextColor) {
            this.msgTextColor = msgTextColor;
            return this;
        }

        public int getNoTitleMsgTextColor() {
            return noTitleMsgTextColor;
        }

        public DialogCustomUIConfig setNoTitleMsgTextColor(int noTitleMsgTextColor) {
            this.noTitleMsgTextColor = noTitleMsgTextColor;
            return this;
        }

        public int getDialogWidthPx() {
            return dialogWidthPx;
        }

        public DialogCustomUIConfig setDialogWidthPx(int dialogWidthPx) {
            this.dialogWidthPx = dialogWidthPx;
            return this;
        }

        public float getWindowElevation() {
            return windowElevation;
        }

        public DialogCustomUIConfig setWindowElevation(float windowElevation) {
            this.windowElevation = windowElevation;
            return this;
        }

        public Drawable getDialogBg() {
            return dialogBg;
        }

        public DialogCustomUIConfig setDialogBg(Drawable dialogBg) {
            this.dialogBg = dialogBg;
            // A solid-colour background also becomes the fallback normal button fill, so buttons
            // without a custom colour match the dialog.
            if (this.dialogBg instanceof ColorDrawable){
                defaultBtnNormalBgColor = ((ColorDrawable) this.dialogBg).getColor();
            }
            return this;
        }

        public Integer getMsgLineSpacingExtraPx() {
            return msgLineSpacingExtraPx;
        }

        @Deprecated
        public DialogCustomUIConfig setMsgLineSpacingExtraDp(Float msgLineSpacingExtraDp) {
            // Converts through SystemUtil.dp2px and stores only the pixel result, which
            // getMsgLineSpacingExtraPx returns.
            this.msgLineSpacingExtraPx = SystemUtil.dp2px(msgLineSpacingExtraDp);
            return this;
        }

        public DialogCustomUIConfig setMsgLineSpacingExtraPx(int msgLineSpacingExtraPx) {
            this.msgLineSpacingExtraPx = msgLineSpacingExtraPx;
            return this;
        }

        public int getDividerColor() {
            return dividerColor;
        }

        public DialogCustomUIConfig setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Integer getBtnPressBgColor() {
            return btnPressBgColor;
        }

        /**
         * 自定义按钮点击后的背景色
         */
        public DialogCustomUIConfig setBtnPressBgColor(int btnPressBgColor) {
            // Boxing the colour into the Integer field makes it non-null, which turns on the
            // rebuild in setBtnStateListDrawable.
            this.btnPressBgColor = btnPressBgColor;
            return this;
        }

        public Integer getBtnNormalBgColor() {
            return btnNormalBgColor;
        }

        /**
         * 自定义按钮未点击的背景色
         */
        public DialogCustomUIConfig setBtnNormalBgColor(int btnNormalBgColor) {
            this.btnNormalBgColor = btnNormalBgColor;
            return this;
        }
    }
}
