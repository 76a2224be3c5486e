/*
 * Builds and shows a two-button confirmation dialog whose texts, font sizes, colors, button layout
 * and click callbacks come from a ConfirmDialogConfig. Callers can fill a Builder and call
 * build(), which copies every Builder field into a new config through setBuilder. They can also
 * pass a config object to the deprecated newInstance. The config and both callbacks are held in
 * instance fields, so they must be set before the fragment creates its view. onCreateView then
 * picks a layout from isBtnAlignRight, and initView paints the theme colors from
 * DIALOG_CUSTOM_UI_CONFIG before overriding them with any per-dialog values. Each button dismisses
 * the dialog and then runs its own callback.
 */
package com.brisanor.lib_widgets.dialog;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The click handlers read the two listener fields when a click happens, not when the view is
 * built, and they never read them from the config.
 */
public class ConfirmDialog extends BaseWidgetDialog {
    /**
     * Null when neither setConfirmDialogConfig nor setBuilder ran. In that case initView applies
     * only the theme colors, the line spacing and the button backgrounds, and leaves texts and
     * sizes as the layout defines them.
     */
    ConfirmDialogConfig nConfirmDialogConfig;
    /**
     * Copied from the config once, when the config is assigned. A later setNegativeClick on the
     * same config object is not seen by a dialog that was already configured.
     */
    View.OnClickListener nNegativeClick;
    View.OnClickListener nPositiveClick;

    @Deprecated
    public static ConfirmDialog newInstance(@NonNull ConfirmDialogConfig confirmDialogConfig) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setConfirmDialogConfig(confirmDialogConfig);
        return confirmDialog;
    }

    @Deprecated
    public void setConfirmDialogConfig(ConfirmDialogConfig confirmDialogConfig) {
        // A null config is accepted. The listener fields then keep whatever values they held
        // before.
        nConfirmDialogConfig = confirmDialogConfig;
        if (nConfirmDialogConfig != null) {
            nNegativeClick = nConfirmDialogConfig.getNegativeClick();
            nPositiveClick = nConfirmDialogConfig.getPositiveClick();
        }
    }

    @Override
    public void show(AppCompatActivity activity) {
        // Both show overloads use the same fixed fragment tag.
        show(activity.getSupportFragmentManager(),
                "legoConfirmDialog");
    }

    @Override
    public void show(Fragment fragment) {
        // Uses the manager the fragment itself is attached to, not its child fragment manager.
        show(fragment.getFragmentManager(), "legoConfirmDialog");
    }

    protected void setBuilder(Builder builder) {
        // Always creates a fresh config from the Builder's values at this moment. Two dialogs
        // built from one Builder therefore get separate configs.
        nConfirmDialogConfig = new ConfirmDialogConfig(builder);
        nNegativeClick = nConfirmDialogConfig.getNegativeClick();
        nPositiveClick = nConfirmDialogConfig.getPositiveClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;
        // The right-aligned layout is used only when a config exists and asks for it. In every
        // other case, including when there is no config, the standard layout below is inflated.
        if (nConfirmDialogConfig != null && nConfirmDialogConfig.isBtnAlignRight) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.lib_dialog_confirm_btn_right, container, false);
        }
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.lib_dialog_confirm, container, false);
        }
        // initStyle runs before initView. Both are inherited, since neither is defined in this
        // class.
        initStyle();
        initView(contentView);
        return contentView;
    }

    protected void initView(final View contentView) {
        super.initView(contentView);
        // Both layouts are expected to contain these four ids. If one is missing, the setters
        // below throw on the null view.
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView btnNegative = (TextView) contentView.findViewById(R.id.btn_negative);
        TextView btnPositive = (TextView) contentView.findViewById(R.id.btn_positive);


        // Theme colors are applied first so that they remain when there is no config. The config
        // branch below then overrides each color it sets.
        tvTitle.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getTitleTextColor());
        tvMsg.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getMsgTextColor());
        btnNegative.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getNegativeBtnTextColor());
        btnPositive.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getPositiveBtnTextColor());

        if (nConfirmDialogConfig != null) {
            // A null or empty title hides the title view and pushes the message down by a fixed
            // top margin. The cast assumes the message view sits in a LinearLayout. Here the
            // message color falls back to the theme's no-title message color rather than the
            // normal message color.
            if (TextUtils.isEmpty(nConfirmDialogConfig.title)) {
                tvTitle.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
                linearLayoutParam.setMargins(0, (int) getResources().getDimension(R.dimen.lib_dialog_no_title_msg_margin_top), 0, 0);
                tvMsg.setLayoutParams(linearLayoutParam);
                tvMsg.setTextColor(nConfirmDialogConfig.msgTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getNoTitleMsgTextColor() : nConfirmDialogConfig.msgTextColor);
            } else {
                // The title is only set in this branch. An empty title leaves the hidden view's
                // text untouched.
                tvTitle.setText(nConfirmDialogConfig.getTitle());
                // Sizes default to -1, so only a positive value replaces the layout's text size.
                // For example, 48 sets the title to 48 px, while 0 or -1 keeps the size from the
                // XML.
                if (nConfirmDialogConfig.getTitleFontSizePx() > 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, nConfirmDialogConfig.getTitleFontSizePx());
                }
                // A null Integer color means unset and falls back to the theme. Any non-null value
                // is used as given, including 0.
                tvTitle.setTextColor(nConfirmDialogConfig.getTitleTextColor() == null ? DIALOG_CUSTOM_UI_CONFIG.getTitleTextColor() : nConfirmDialogConfig.getTitleTextColor());
                tvMsg.setTextColor(nConfirmDialogConfig.msgTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getMsgTextColor() : nConfirmDialogConfig.msgTextColor);
            }

            // Button colors follow the same null-means-theme rule whether or not a title is shown.
            btnNegative.setTextColor(nConfirmDialogConfig.negativeBtnTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getNegativeBtnTextColor() : nConfirmDialogConfig.negativeBtnTextColor);
            btnPositive.setTextColor(nConfirmDialogConfig.positiveBtnTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getPositiveBtnTextColor() : nConfirmDialogConfig.positiveBtnTextColor);

            if (nConfirmDialogConfig.getMsgFontSizePx() > 0) {
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, nConfirmDialogConfig.getMsgFontSizePx());
            }

            // Texts are set even when they are null. TextView shows null as empty text, so any
            // text the layout provided is cleared.
            tvMsg.setText(nConfirmDialogConfig.getMsg());
            // Gravity comes from the config, which defaults to CENTER_HORIZONTAL.
            tvMsg.setGravity(nConfirmDialogConfig.getMsgTextGravity());
            btnNegative.setText(nConfirmDialogConfig.getNegativeBtnText());
            btnPositive.setText(nConfirmDialogConfig.getPositiveBtnText());

            // The button size treats -1 as unset, so 0 and every positive value are applied to
            // both buttons alike. For example, 36 sets both buttons to 36 px.
            if (nConfirmDialogConfig.getBtnFontSizePx() > -1) {
                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, nConfirmDialogConfig.getBtnFontSizePx());
                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, nConfirmDialogConfig.getBtnFontSizePx());
            }
        }

        //设置msg的行间距
        setMsgLineSpacing(tvMsg);
        //btn绑定事件
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed on every click, whether or not a listener is set. The
                // listener is looked up only after dismiss is requested, so it reflects the most
                // recent config assignment.
                dismiss();
                if (nNegativeClick != null) {
                    nNegativeClick.onClick(view);
                }
            }
        });
        //btn绑定事件
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler mirrors the negative one: dismiss comes first, then the optional
                // positive callback.
                dismiss();
                if (nPositiveClick != null) {
                    nPositiveClick.onClick(view);
                }
            }
        });

        //设置分割线颜色
        setDividerLineColor(contentView);
        // Backgrounds are assigned by button role, left drawable to the negative button and right
        // drawable to the positive one, whichever layout was inflated.
        setBtnStateListDrawable(btnNegative, R.drawable.lib_dialog_btn_bg_left);
        setBtnStateListDrawable(btnPositive, R.drawable.lib_dialog_btn_bg_right);
    }

    /**
     * 设置分割线颜色
     *
     * @param contentView
     */
    private void setDividerLineColor(View contentView) {
        // Both dividers are optional. Each one is recolored only if the inflated layout contains
        // it, so a layout without a vertical divider works.
        View vHorizontalDivider = contentView.findViewById(R.id.v_horizontal_divider);
        View vVerticalDivider = contentView.findViewById(R.id.v_vertical_divider);

        if (vHorizontalDivider != null) {
            // Both dividers take the single theme divider color. The config has no per-dialog
            // override for it.
            vHorizontalDivider.setBackgroundColor(DIALOG_CUSTOM_UI_CONFIG.dividerColor);
        }
        if (vVerticalDivider != null) {
            vVerticalDivider.setBackgroundColor(DIALOG_CUSTOM_UI_CONFIG.dividerColor);
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgGravity {
    }

    /**
     * A mutable settings holder with chained setters. The dialog reads its fields directly in
     * initView. Size fields use -1 and color fields use null to mean "keep the layout or theme
     * default".
     */
    public static class ConfirmDialogConfig {
        CharSequence title;
        CharSequence msg;
        String negativeBtnText;
        String positiveBtnText;
        View.OnClickListener negativeClick;
        View.OnClickListener positiveClick;
        int titleFontSizePx = -1;
        int msgFontSizePx = -1;
        int btnFontSizePx = -1;
        Integer titleTextColor = null;
        Integer msgTextColor = null;
        Integer positiveBtnTextColor = null;
        Integer negativeBtnTextColor = null;
        boolean isBtnAlignRight = false;
        @MsgGravity
        int msgTextGravity = Gravity.CENTER_HORIZONTAL;

        public ConfirmDialogConfig() {
        }

        /**
         * Copies every Builder field, the listeners included. Later changes to the Builder do not
         * reach this config.
         */
        public ConfirmDialogConfig(Builder builder) {
            title = builder.title;
            msg = builder.msg;
            negativeBtnText = builder.negativeBtnText;
            positiveBtnText = builder.positiveBtnText;
            titleFontSizePx = builder.titleTextSizePx;
            msgFontSizePx = builder.msgTextSizePx;
            titleTextColor = builder.titleTextColor;
            msgTextColor = builder.msgTextColor;
            positiveBtnTextColor = builder.positiveBtnTextColor;
            negativeBtnTextColor = builder.negativeBtnTextColor;
            btnFontSizePx = builder.btnTextSizePx;
            isBtnAlignRight = builder.isBtnAlignRight;
            msgTextGravity = builder.msgTextGravity;
            negativeClick = builder.negativeClickListener;
            positiveClick = builder.positiveClickListener;
        }

        public CharSequence getTitle() {
            return title;
        }

        /**
         * Each setter overwrites only its own field and returns this, so calls can be chained.
         */
        public ConfirmDialogConfig setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public CharSequence getMsg() {
            return msg;
        }

        /**
         * 设置内容
         *
         * @param msg
         */
        public ConfirmDialogConfig setMsg(CharSequence msg) {
            this.msg = msg;
            return this;
        }

        public String getNegativeBtnText() {
            return negativeBtnText;
        }

        /**
         * 设置取消按钮文字
         *
         * @param negativeBtnText
         */
        public ConfirmDialogConfig setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public String getPositiveBtnText() {
            return positiveBtnText;
        }

        /**
         * 设置确定按钮文字
         *
         * @param positiveBtnText
         */
        public ConfirmDialogConfig setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public View.OnClickListener getNegativeClick() {
            return negativeClick;
        }

        /**
         * 设置取消按钮点击事件
         *
         * @param negativeClick
         */
        public ConfirmDialogConfig setNegativeClick(View.OnClickListener negativeClick) {
            this.negativeClick = negativeClick;
            return this;
        }

        public View.OnClickListener getPositiveClick() {
            return positiveClick;
        }

        /**
         * 设置确定按钮里点击事件
         *
         * @param positiveClick
         */
        public ConfirmDialogConfig setPositiveClick(View.OnClickListener positiveClick) {
            this.positiveClick = positiveClick;
            return this;
        }

        /**
         * 获取内容区文字的对齐方式
         *
         * @return
         */
        @MsgGravity
        public int getMsgTextGravity() {
            return msgTextGravity;
        }

        /**
         * 设置内容区文字的对齐方式
         *
         * @param msgTextGravity
         */
        public ConfirmDialogConfig setMsgTextGravity(@MsgGravity int msgTextGravity) {
            this.msgTextGravity = msgTextGravity;
            return this;
        }

        public Integer getPositiveBtnTextColor() {
            return positiveBtnTextColor;
        }

        /**
         * 设置确定按钮字体颜色，优先级大于主题
         *
         * @param positiveBtnTextColor
         */
        public ConfirmDialogConfig setPositiveBtnTextColor(Integer positiveBtnTextColor) {
            this.positiveBtnTextColor = positiveBtnTextColor;
            return this;
        }

        public Integer getNegativeBtnTextColor() {
            return negativeBtnTextColor;
        }

        /**
         * 设置取消按钮字体颜色, 优先级大于主题
         *
         * @param negativeBtnTextColor
         */
        public ConfirmDialogConfig setNegativeBtnTextColor(Integer negativeBtnTextColor) {
            this.negativeBtnTextColor = negativeBtnTextColor;
            return this;
        }

        public boolean isBtnAlignRight() {
            return isBtnAlignRight;
        }

        /**
         * 设置确认按钮是否靠右
         *
         * @param btnAlignRight
         */
        public ConfirmDialogConfig setBtnAlignRight(boolean btnAlignRight) {
            isBtnAlignRight = btnAlignRight;
            return this;
        }

        /**
         * The size is stored as an int but returned as a float, widened for TextView.setTextSize.
         */
        public float getTitleFontSizePx() {
            return titleFontSizePx;
        }

        /**
         * 设置标题字体大小
         *
         * @param titleFontSizePx
         */
        public ConfirmDialogConfig setTitleFontSizePx(int titleFontSizePx) {
            this.titleFontSizePx = titleFontSizePx;
            return this;
        }

        public int getMsgFontSizePx() {
            return msgFontSizePx;
        }

        /**
         * 设置内容区字体大小
         *
         * @param msgFontSizePx
         */
        public ConfirmDialogConfig setMsgFontSizeSp(int msgFontSizePx) {
            this.msgFontSizePx = msgFontSizePx;
            return this;
        }

        public Integer getTitleTextColor() {
            return titleTextColor;
        }

        /**
         * 设置标题文字颜色, 优先级大于主题
         *
         * @param titleTextColor
         */
        public ConfirmDialogConfig setTitleTextColor(Integer titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Integer getMsgTextColor() {
            return msgTextColor;
        }

        /**
         * 设置内容区文字颜色, 优先级大于主题
         *
         * @param msgTextColor
         */
        public ConfirmDialogConfig setMsgTextColor(Integer msgTextColor) {
            this.msgTextColor = msgTextColor;
            return this;
        }

        public int getBtnFontSizePx() {
            return btnFontSizePx;
        }

        /**
         * 设置按钮字体大小
         *
         * @param btnFontSizePx
         */
        public ConfirmDialogConfig setBtnFontSizePx(int btnFontSizePx) {
            this.btnFontSizePx = btnFontSizePx;
            return this;
        }
    }

    /**
     * 构建器
     */
    public static class Builder {
        // 以下为L1 区配置
        CharSequence title;
        /**
         * Sizes are held in pixels, with -1 meaning unset. Colors are nullable, with null meaning
         * "use the theme". Nothing is checked until initView reads the values through the config.
         */
        int titleTextSizePx = -1;
        Integer titleTextColor = null;

        // 以下为L2-2 区配置
        CharSequence msg;
        int msgTextSizePx = -1;
        Integer msgTextColor = null;
        @MsgGravity
        int msgTextGravity = Gravity.CENTER_HORIZONTAL;

        // 以下为L3，L4区配置
        String negativeBtnText;
        String positiveBtnText;
        int btnTextSizePx = -1;
        Integer positiveBtnTextColor = null;
        Integer negativeBtnTextColor = null;
        // 默认为false
        boolean isBtnAlignRight = false;

        // 以下为事件区
        View.OnClickListener negativeClickListener;
        View.OnClickListener positiveClickListener;

        public Builder() {}

        /**
         * 设置标题
         * @param title
         * @return
         */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容区
         * @param msg
         * @return
         */
        public Builder msg(CharSequence msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 设置左边按钮的值
         * @param negativeBtnText
         * @return
         */
        public Builder negativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        /**
         * 设置右边按钮的值
         * @param positiveBtnText
         * @return
         */
        public Builder positiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        /**
         * 设置标题字号
         *
         * @param titleTextSizeSp
         * @return
         */
        @Deprecated
        public Builder titleTextSizeSp(float titleTextSizeSp) {
            // The sp value is converted to pixels immediately and only the result is stored. This
            // sp setter and titleTextSizePx write the same field, so whichever is called last
            // wins.
            this.titleTextSizePx = SystemUtil.sp2px(titleTextSizeSp);
            return this;
        }

        /**
         * 设置消息字号
         *
         * @param msgTextSizeSp
         * @return
         */
        @Deprecated
        public Builder msgTextSizeSp(float msgTextSizeSp) {
            // Converted at call time, like the title size. The pixel field is shared with
            // msgTextSizePx.
            this.msgTextSizePx = SystemUtil.sp2px(msgTextSizeSp);
            return this;
        }

        /**
         * 设置按钮字号
         *
         * @param btnTextSizeSp
         * @return
         */
        @Deprecated
        public Builder btnTextSizeSp(int btnTextSizeSp) {
            // Takes an int sp value, unlike the float title and message variants. The converted
            // pixels land in the same field that btnTextSizePx writes.
            this.btnTextSizePx = SystemUtil.sp2px(btnTextSizeSp);
            return this;
        }

        /**
         * 设置标题字号
         *
         * @param titleTextSizePx
         * @return
         */
        public Builder titleTextSizePx(int titleTextSizePx) {
            this.titleTextSizePx = titleTextSizePx;
            return this;
        }

        /**
         * 设置消息字号
         *
         * @param msgTextSizePx
         * @return
         */
        public Builder msgTextSizePx(int msgTextSizePx) {
            this.msgTextSizePx = msgTextSizePx;
            return this;
        }

        /**
         * 设置按钮字号
         *
         * @param btnTextSizePx
         * @return
         */
        public Builder btnTextSizePx(int btnTextSizePx) {
            this.btnTextSizePx = btnTextSizePx;
            return this;
        }

        /**
         * 设置标题色
         *
         * @param titleTextColor
         * @return
         */
        public Builder titleTextColor(Integer titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * 设置消息色
         *
         * @param msgTextColor
         * @return
         */
        public Builder msgTextColor(@ColorInt Integer msgTextColor) {
            this.msgTextColor = msgTextColor;
            return this;
        }

        /**
         * 设置正向按钮色
         *
         * @param positiveBtnTextColor
         * @return
         */
        public Builder positiveBtnTextColor(@ColorInt Integer positiveBtnTextColor) {
            this.positiveBtnTextColor = positiveBtnTextColor;
            return this;
        }

        /**
         * 设置负向按钮色
         *
         * @param negativeBtnTextColor
         * @return
         */
        public Builder negativeBtnTextColor(@ColorInt Integer negativeBtnTextColor) {
            this.negativeBtnTextColor = negativeBtnTextColor;
            return this;
        }

        /**
         * 设置确认按钮是否靠右
         *
         * @param btnAlignRight
         * @return
         */
        public Builder btnAlignRight(boolean btnAlignRight) {
            isBtnAlignRight = btnAlignRight;
            return this;
        }

        /**
         * 设置内容区文字的对齐方式
         *
         * @param msgTextGravity
         * @return
         */
        public Builder msgTextGravity(@MsgGravity int msgTextGravity) {
            this.msgTextGravity = msgTextGravity;
            return this;
        }

        /**
         * 设置取消按钮里面点击事件
         *
         * @param negativeClickListener
         * @return
         */
        @Deprecated
        public Builder negativeClickListener(View.OnClickListener negativeClickListener) {
            // The deprecated and onNegativeClickListener variants write the same field, so the
            // last call wins.
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * 设置确认按钮里面点击事件
         *
         * @param positiveClickListener
         * @return
         */
        @Deprecated
        public Builder positiveClickListener(View.OnClickListener positiveClickListener) {
            // Shares its field with onPositiveClickListener, so the last call wins.
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * 设置取消按钮里面点击事件
         *
         * @param negativeClickListener
         * @return
         */
        public Builder onNegativeClickListener(View.OnClickListener negativeClickListener) {
            this.negativeClickListener = negativeClickListener;
            return this;
        }

        /**
         * 设置确认按钮里面点击事件
         *
         * @param positiveClickListener
         * @return
         */
        public Builder onPositiveClickListener(View.OnClickListener positiveClickListener) {
            this.positiveClickListener = positiveClickListener;
            return this;
        }

        /**
         * Every call returns a new dialog holding its own config copied from the Builder's current
         * values.
         */
        public ConfirmDialog build() {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setBuilder(this);
            return confirmDialog;
        }
    }
}
