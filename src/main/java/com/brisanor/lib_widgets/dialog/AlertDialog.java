/*
 * Builds a one-button alert dialog fragment whose title, message, gravity, button text and click
 * listener come from Builder or from the setters. Builder.build copies the builder values into the
 * dialog's own fields and attaches the dismiss listener. onCreateView inflates the layout, then
 * runs initStyle and initView, which read those fields. Setters called after the view exists do
 * not change what is on screen.
 */
package com.brisanor.lib_widgets.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisanor.lib_widgets.R;

/**
 * 提示对话框
 *
 */
public class AlertDialog extends BaseWidgetDialog {

    /**
     * Kept after setBuilder, but initView reads only the copied fields.
     */
    protected BaseBuilder<Builder> mBuilder;
    /**
     * Set by setConfig or forced true in initView when the title is empty; setBuilder leaves it
     * unchanged.
     */
    boolean nNoTitle;
    CharSequence nTitle;
    CharSequence nMsg;
    String nOkBtnText;
    View.OnClickListener nOnClickListener;
    int nMsgGravity = Gravity.CENTER_HORIZONTAL;

    /**
     * Copies the values once, so builder calls made after build() do not reach this dialog.
     */
    protected void setBuilder(BaseBuilder<Builder> builder) {
        this.mBuilder = builder;
        nTitle = mBuilder.title;
        nMsg = mBuilder.msg;
        nOkBtnText = mBuilder.okButtonText;
        nOnClickListener = mBuilder.okBtnClickListener;
        nMsgGravity = mBuilder.messageGravity;
    }

    /**
     * Leaves the title untouched, and is the only path that can set nNoTitle back to false after
     * initView has forced it true.
     */
    public void setConfig(CharSequence message, String okButtonText, boolean noTitle) {
        nMsg = message;
        nOkBtnText = okButtonText;
        nNoTitle = noTitle;
    }

    public void setConfig(String title, CharSequence message, String okButtonText) {
        nTitle = title;
        nMsg = message;
        nOkBtnText = okButtonText;
    }

    public void setMsg(CharSequence msg) {
        this.nMsg = msg;
    }

    public void setMsgGravity(int msgGravity){
        nMsgGravity = msgGravity;
    }

    @Deprecated
    public void setOkBtnClickListener(View.OnClickListener onClickListener) {
        nOnClickListener = onClickListener;
    }

    public void setOnOkBtnClickListener(View.OnClickListener onClickListener){
        nOnClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through LayoutInflater.from(getActivity()), not the supplied inflater, so the
        // fragment must be attached.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lib_dialog_alert, container, false);
        initStyle();
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        View divider = view.findViewById(R.id.v_divider);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);

        // A null or empty title always hides the title row, even if setConfig passed noTitle as
        // false.
        if (TextUtils.isEmpty(nTitle)){
            nNoTitle = true;
        }

        if (nNoTitle) {
            tvTitle.setVisibility(View.GONE);
            // The cast needs tv_msg's parent in lib_dialog_alert to be a LinearLayout. The top
            // margin from lib_dialog_no_title_msg_margin_top applies only when the title is
            // hidden.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.lib_dialog_no_title_msg_margin_top), 0, 0);
            tvMsg.setLayoutParams(layoutParams);
            tvMsg.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getNoTitleMsgTextColor());
        } else {
            tvTitle.setText(nTitle);
        }

        setMsgLineSpacing(tvMsg);

        tvMsg.setText(nMsg);
        tvMsg.setGravity(nMsgGravity);

        // Only null falls back to the configured default text; an empty string gives an empty
        // button.
        if (nOkBtnText == null) {
            btnOk.setText(DIALOG_CUSTOM_UI_CONFIG.getOkBtnText());
        } else {
            btnOk.setText(nOkBtnText);
        }

        divider.setBackgroundColor(DIALOG_CUSTOM_UI_CONFIG.getDividerColor());
        btnOk.setTextColor(DIALOG_CUSTOM_UI_CONFIG.getPositiveBtnTextColor());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. With a null listener the
                // button only closes the dialog.
                dismiss();
                if (nOnClickListener != null) {
                    nOnClickListener.onClick(v);
                }
            }
        });

        setBtnStateListDrawable(btnOk, R.drawable.lib_dialog_btn_bg);
    }


    /**
     * 建造者
     *
     */
    public static abstract class BaseBuilder<T extends BaseBuilder> {
        /**
         * Package-private so that AlertDialog.setBuilder and Builder.build can read the fields
         * directly.
         */
        CharSequence title;
        CharSequence msg;
        String okButtonText;
        int messageGravity = Gravity.CENTER_HORIZONTAL;//默认水平居中
        View.OnClickListener okBtnClickListener;
        BaseDialogFragment.OnDismissListener onDismissListener;

        /**
         * Each setter returns this cast to T, so chained calls keep the subclass type. For
         * Builder, T is Builder, so build() can end the chain.
         */
        public T title(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        /**
         * message方法已弃用,可使用msg方法
         *
         * @param message
         * @return Builder
         */
        @Deprecated
        public T message(CharSequence message) {
            // Sets the same field as msg, so whichever is called last wins.
            this.msg = message;
            return (T) this;
        }

        public T msg(CharSequence msg) {
            this.msg = msg;
            return (T) this;
        }

        /**
         * 该方法已弃用,可使用{@link #msgGravity(int)}配置内容文字gravity
         *
         * @param messageGravity Gravity
         * @return Builder
         * @see #msgGravity(int)
         * @deprecated
         */
        @Deprecated
        public T messageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return (T) this;
        }

        public T msgGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return (T) this;
        }

        public T okButtonText(String okButtonText) {
            this.okButtonText = okButtonText;
            return (T) this;
        }

        /**
         * okBtnClickListener方法已弃用,请使用onOkBtnClickListener
         *
         * @param okBtnClickListener View.OnClickListener
         * @return Builder
         */
        @Deprecated
        public T okBtnClickListener(View.OnClickListener okBtnClickListener) {
            this.okBtnClickListener = okBtnClickListener;
            return (T) this;
        }

        public T onOkBtnClickListener(View.OnClickListener okBtnClickListener){
            this.okBtnClickListener = okBtnClickListener;
            return (T) this;
        }

        public T onDismissListener(BaseDialogFragment.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return (T) this;
        }

    }

    public static class Builder extends BaseBuilder<Builder> {
        public AlertDialog build() {
            AlertDialog dialog = new AlertDialog();
            dialog.setBuilder(this);
            // setBuilder does not copy the dismiss listener, so it is attached here; it may be
            // null.
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
