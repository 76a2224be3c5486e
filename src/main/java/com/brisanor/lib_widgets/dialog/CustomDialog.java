/*
 * Shows a dialog fragment whose content is either a caller-supplied View or an inflated layout
 * resource, with optional fixed window width and height. The caller sets the content and sizes
 * through chained setters before showing. onCreateView reuses or inflates the content and gives it
 * the shared dialog background. onResume writes any requested sizes into the window, and
 * onDestroyView detaches a supplied View so it can be attached again.
 */
package com.brisanor.lib_widgets.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends BaseWidgetDialog {
    /**
     * 0 means no layout. When customView is set, it takes precedence over this id.
     */
    int layoutId;
    View customView;
    /**
     * 对话框高度，单位px
     */
    Integer windowHeightPx = null;

    /**
     * 对话框宽度，单位px
     */
    Integer windowWidthPx;

    public CustomDialog() {
    }

    public CustomDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CustomDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the sizes that were set overwrite the window attributes. The other dimension keeps
        // the value the window already had.
        if (windowHeightPx != null || windowWidthPx != null) {
            //需要在resume设置
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            if (windowHeightPx != null) {
                params.height = windowHeightPx;
            }
            if (windowWidthPx != null) {
                params.width = windowWidthPx;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (customView == null && layoutId == 0) {
            // Recreated by the system (after a rotation, say) without its view or layout.
            dismiss();
            return null;
        }
        // A supplied View is reused as the same instance every time the fragment's view is
        // created.
        View contentView = customView == null ? LayoutInflater.from(getActivity()).inflate(layoutId, container, false) : customView;
        contentView.setBackground(getActivity().getResources().getDrawable(R.drawable.lib_dialog_bg));
        initStyle();
        initView(contentView);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent. The supplied view is removed from its container here,
        // because adding it again in the next onCreateView would otherwise throw.
        if (customView != null) {
            ViewParent parent = customView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(customView);
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
    }

    /**
     * 设置对话框高度，单位dp
     *
     * @param windowHeightDp
     * @return
     */
    public CustomDialog setWindowHeightDp(Float windowHeightDp) {
        // The dp value is converted to pixels at once. The dp and px setters share one field, so
        // the last call wins.
        this.windowHeightPx = SystemUtil.dp2px(windowHeightDp);
        return this;
    }

    /**
     * 设置对话框宽度，单位dp
     *
     * @param windowWidthDp
     * @return
     */
    public CustomDialog setWindowWidthDp(Float windowWidthDp) {
        this.windowWidthPx = SystemUtil.dp2px(windowWidthDp);
        return this;
    }

    /**
     * 设置对话框高度，单位px
     *
     * @param windowHeightPx
     * @return
     */
    public CustomDialog setWindowHeightPx(Integer windowHeightPx) {
        this.windowHeightPx = windowHeightPx;
        return this;
    }

    /**
     * 设置对话框宽度，单位px
     *
     * @param windowWidthPx
     * @return
     */
    public CustomDialog setWindowWidthPx(Integer windowWidthPx) {
        this.windowWidthPx = windowWidthPx;
        return this;
    }
}
