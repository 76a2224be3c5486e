/*
 * A two-button confirm dialog whose title and message area is replaced by the caller's content. A
 * Builder collects content, texts, colours, text size, button alignment and click listeners, and
 * build() hands that same Builder object to a new fragment, which reads it when its view is
 * created. onCreateView picks one of two layouts by alignment, then initView inserts the content
 * and styles the buttons, falling back to the shared config for colours. The negative button
 * dismisses before calling its listener. The positive button only calls its listener, so the
 * dialog stays open unless that listener dismisses it.
 */
package com.brisanor.lib_widgets.dialog;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisanor.lib_widgets.R;

/**
 * 自定义内容区域 确定 取消
 */
public class ConfirmCustomDialog extends BaseWidgetDialog {
    /**
     * Set by Builder.build(). Every callback here reads it; a dialog recreated without it dismisses
     * itself.
     */
    Builder nBuilder;

    /**
     * 设置内容区域View
     */
    public void setContentView(View contentView) {
        // Writes into the builder, so build() must have run first. The view is used only if this
        // is called before the dialog's view is created.
        nBuilder.contentView = contentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (nBuilder == null) {
            // Recreated by the system (after a rotation, say) without its builder: nothing to show.
            dismiss();
            return null;
        }
        // Inflated against the container without attaching, because DialogFragment adds the
        // returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(nBuilder.isBtnAlignRight
                ? R.layout.lib_dialog_confirm_btn_right : R.layout.lib_dialog_confirm, container, false);
        // Runs before the view is returned and added to the dialog, as requestWindowFeature
        // requires.
        initStyle();
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        View customContent = nBuilder.contentView;
        // A given contentView takes precedence over layoutId. If neither is set, unboxing the null
        // layoutId throws NullPointerException.
        if (customContent == null) {
            customContent = LayoutInflater.from(getActivity()).inflate(nBuilder.layoutId, (ViewGroup) view, false);
        }
        // 移除标题和内容，换成自定义的内容区域
        ((ViewGroup) view).removeView(view.findViewById(R.id.tv_title));
        ((ViewGroup) view).removeView(view.findViewById(R.id.tv_msg));
        ((ViewGroup) view).addView(customContent, 0);
        TextView btnNegative = (TextView) view.findViewById(R.id.btn_negative);
        TextView btnPositive = (TextView) view.findViewById(R.id.btn_positive);
        // A colour set on the builder takes precedence; otherwise the shared config's colour
        // applies.
        btnNegative.setTextColor(nBuilder.negativeBtnTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getNegativeBtnTextColor() : nBuilder.negativeBtnTextColor);
        btnPositive.setTextColor(nBuilder.positiveBtnTextColor == null ? DIALOG_CUSTOM_UI_CONFIG.getPositiveBtnTextColor() : nBuilder.positiveBtnTextColor);
        // A null text keeps the label from the layout.
        if (nBuilder.negativeBtnText != null) {
            btnNegative.setText(nBuilder.negativeBtnText);
        }
        if (nBuilder.positiveBtnText != null) {
            btnPositive.setText(nBuilder.positiveBtnText);
        }
        // -1 keeps the layout's text size. Any value from 0 up is applied in pixels to both
        // buttons.
        if (nBuilder.btnTextSizePx > -1) {
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBuilder.btnTextSizePx);
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBuilder.btnTextSizePx);
        }
        // customContent is reassigned above, so the anonymous listeners need this final copy.
        final View fCustomContent = customContent;
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs, so the listener is called on a
                // dialog that is already closing.
                dismiss();
                if (nBuilder.onNegativeClick != null) {
                    nBuilder.onNegativeClick.onClick(ConfirmCustomDialog.this, fCustomContent);
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nBuilder.onPositiveClick != null) {
                    nBuilder.onPositiveClick.onClick(ConfirmCustomDialog.this, fCustomContent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView put the content at index 0. Removing it detaches a builder-supplied
        // contentView, so it can be added to a new parent if the dialog is shown again; addView
        // rejects a child that already has a parent.
        if (getView() != null) {
            ((ViewGroup) getView()).removeViewAt(0);
        }
    }

    /**
     * Receives the dialog and the content view, so the caller can read from the content and
     * dismiss the dialog.
     */
    public interface OnBtnClickListener {
        void onClick(@NonNull DialogFragment dialog, @NonNull View contentView);
    }

    /**
     * Unset fields fall back: null texts to the layout, null colours to the shared config, and a
     * btnTextSizePx of -1 to the layout's size.
     */
    public static class Builder {
        Integer layoutId;
        View contentView;
        String negativeBtnText;
        String positiveBtnText;
        int btnTextSizePx = -1;
        Integer positiveBtnTextColor = null;
        Integer negativeBtnTextColor = null;
        boolean isBtnAlignRight = false;
        OnBtnClickListener onNegativeClick;
        OnBtnClickListener onPositiveClick;

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder negativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder positiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder btnTextSizePx(int btnTextSizePx) {
            this.btnTextSizePx = btnTextSizePx;
            return this;
        }

        public Builder positiveBtnTextColor(@ColorInt int positiveBtnTextColor) {
            this.positiveBtnTextColor = positiveBtnTextColor;
            return this;
        }

        public Builder negativeBtnTextColor(@ColorInt int negativeBtnTextColor) {
            this.negativeBtnTextColor = negativeBtnTextColor;
            return this;
        }

        public Builder btnAlignRight(boolean btnAlignRight) {
            isBtnAlignRight = btnAlignRight;
            return this;
        }

        public Builder onNegativeClick(OnBtnClickListener onNegativeClick) {
            this.onNegativeClick = onNegativeClick;
            return this;
        }

        public Builder onPositiveClick(OnBtnClickListener onPositiveClick) {
            this.onPositiveClick = onPositiveClick;
            return this;
        }

        public ConfirmCustomDialog build(){
            ConfirmCustomDialog dialog = new ConfirmCustomDialog();
            // The dialog keeps this Builder itself, not a copy, so changes to the builder before
            // the view is created still take effect. A fragment the system recreates has no
            // builder.
            dialog.nBuilder = this;
            return dialog;
        }
    }
}
