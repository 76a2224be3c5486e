/*
 * Shows a loading dialog with an indicator, a message and an optional logo and background.
 * Builder-style setters store per-dialog overrides. onAttach reads an optional style resource into
 * a LoadingCustomUIConfig and caches the default window size. onCreateView inflates the layout,
 * and initView and initViewStyle apply each attribute in order of precedence: the explicit setter
 * value first, then the style config, then the layout or resource default. onResume sizes the
 * window. Setters therefore only take effect if called before those callbacks run, and
 * setCustomStyle must come before onAttach.
 */
package com.brisanor.lib_widgets.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.LoadingView;
import com.brisanor.lib_widgets.R;

public class LoadingDialog extends BaseDialogFragment {

    /**
     * Boxed types let null mean "not set by the caller", so a deliberate 0 still counts as an
     * override.
     */
    CharSequence msg;
    Integer msgColor;
    Integer msgTextSizePx;
    Integer msgMarginTopPx;
    Drawable loadingDrawable;
    Integer windowHeightPx;
    Integer windowWidthPx;
    Integer loadingViewWidthPx;
    Integer loadingViewHeightPx;
    /**
     * Read once in onAttach; null or a non-positive id means no style config is built.
     */
    Integer mCustomStyleId;
    /**
     * When set, replaces the layout's first child (the default LoadingView) in initView.
     */
    View mLoadingView;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Stays null unless a positive style id was given, so every read of it is null-guarded.
     */
    LoadingCustomUIConfig mLoadingCustomUIConfig;
    Integer mDefaultLoadingViewIndicatorColor;

    /**
     * Pixel sizes from library dimens, used when neither a setter nor the style gives a window
     * size.
     */
    int defaultWindowWidth;
    int defaultWindowHeight;
    Drawable background;
    Drawable logoDrawable;


    /**
     * The style must be resolved here, with a live context, before onCreateView reads the config
     * in initView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getCustomStyle(context);
        defaultWindowWidth = getResources().getDimensionPixelSize(R.dimen.lib_dialog_loading_window_width);
        defaultWindowHeight = getResources().getDimensionPixelSize(R.dimen.lib_dialog_loading_window_height);
    }

    /**
     * Sizing is done here because the dialog window exists by now; it is reapplied on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        initWindowWidthHeight();
    }

    /**
     * 初始化window大小
     */
    private void initWindowWidthHeight() {
        // Height precedence: an explicit windowHeightPx, then a positive style height, then
        // defaultWindowHeight. For example, setWindowHeightDp(100) wins over any style, and a
        // style without windowHeight yields -1, which falls back to the default.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if(windowHeightPx == null){
            if(mLoadingCustomUIConfig != null){
                if(mLoadingCustomUIConfig.windowHeight > 0) {
                    layoutParams.height = mLoadingCustomUIConfig.windowHeight;
                }else {
                    layoutParams.height = defaultWindowHeight;
                }
            }else {
                layoutParams.height = defaultWindowHeight;
            }
        }else {
            layoutParams.height = windowHeightPx;
        }

        if(windowWidthPx == null){
            if(mLoadingCustomUIConfig != null){
                // No positivity check is needed here: getCustomStyle already falls back to the
                // same default dimen for width.
                layoutParams.width = mLoadingCustomUIConfig.windowWidth;
            }else {
                layoutParams.width = defaultWindowWidth;
            }
        }else {
            layoutParams.width = windowWidthPx;
        }

        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * 初始化界面
     */
    protected void initView(View view) {
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        // A message given through setMsg beats the style's msg; if neither is set, the layout's
        // own text stays.
        if (msg != null) {
            tv_msg.setText(msg);
        }else if(mLoadingCustomUIConfig != null){
            if(mLoadingCustomUIConfig.msg != null){
                tv_msg.setText(mLoadingCustomUIConfig.msg);
            }
        }

        if(mLoadingView != null){
            ViewGroup viewGroup = (ViewGroup)view;
            // Assumes the loading view is child 0 of the root ViewGroup; the custom view is
            // inserted at the same index.
            viewGroup.removeViewAt(0);
            // Without caller params, addView gives the view the ViewGroup's default layout params.
            if(layoutParams == null) {
                viewGroup.addView(mLoadingView, 0);
            }else {
                viewGroup.addView(mLoadingView, 0, layoutParams);
            }
        }else {
            LoadingView loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            // The drawable from setLoadingDrawable wins over the style drawable; otherwise
            // LoadingView keeps its own image.
            if (loadingDrawable != null) {
                loadingView.setImageDrawable(loadingDrawable);
            }else if (mLoadingCustomUIConfig != null){
                if(mLoadingCustomUIConfig.loadingDrawable != null){
                    loadingView.setImageDrawable(mLoadingCustomUIConfig.loadingDrawable);
                }
            }

            // The style config always holds a color (a resource default when the attribute is
            // absent), so any applied style sets the indicator color.
            if(mDefaultLoadingViewIndicatorColor != null){
                loadingView.setLoadingAnimationColor(mDefaultLoadingViewIndicatorColor);
            }else if(mLoadingCustomUIConfig != null){
                loadingView.setLoadingAnimationColor(mLoadingCustomUIConfig.defaultLoadingViewIndicatorColor);
            }

            // With no explicit size and no style, the sizes from the layout XML are kept
            // unchanged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)loadingView.getLayoutParams();
            if(loadingViewWidthPx == null) {
                if(mLoadingCustomUIConfig != null) {
                    layoutParams.width = mLoadingCustomUIConfig.loadingViewWidth;
                }
            }else {
                layoutParams.width = loadingViewWidthPx;
            }
            if(loadingViewHeightPx == null) {
                if (mLoadingCustomUIConfig != null) {
                    layoutParams.height = mLoadingCustomUIConfig.loadingViewHeight;
                }
            }else {
                layoutParams.height = loadingViewHeightPx;
            }
            loadingView.setLayoutParams(layoutParams);
        }

        initViewStyle(view);
    }

    /**
     * Builds mLoadingCustomUIConfig from the style's LibLoadingDialog attributes. Each absent
     * dimension or color falls back to a library resource. windowHeight falls back to -1 instead,
     * and the drawables and msg stay null.
     */
    private void getCustomStyle(Context context) {
        if (mCustomStyleId != null && mCustomStyleId > 0) {
            mLoadingCustomUIConfig = new LoadingCustomUIConfig();
            TypedArray attributes = context.obtainStyledAttributes(mCustomStyleId, R.styleable.LibLoadingDialog);
            mLoadingCustomUIConfig.windowWidth = attributes.getDimensionPixelSize(R.styleable.LibLoadingDialog_lib_LoadingDialog_windowWidth,
                    getResources().getDimensionPixelSize(R.dimen.lib_dialog_loading_window_width));
            mLoadingCustomUIConfig.windowHeight = attributes.getDimensionPixelSize(R.styleable.LibLoadingDialog_lib_LoadingDialog_windowHeight, -1);

            mLoadingCustomUIConfig.loadingDrawable = attributes.getDrawable(R.styleable.LibLoadingDialog_lib_LoadingDialog_LoadingView_drawable);
            mLoadingCustomUIConfig.loadingViewWidth = attributes.getDimensionPixelSize(R.styleable.LibLoadingDialog_lib_LoadingDialog_loadingView_width,
                    getResources().getDimensionPixelSize(R.dimen.lib_dialog_loadingView_width));
            mLoadingCustomUIConfig.loadingViewHeight = attributes.getDimensionPixelSize(R.styleable.LibLoadingDialog_lib_LoadingDialog_loadingView_height,
                    getResources().getDimensionPixelSize(R.dimen.lib_dialog_loadingView_height));
            mLoadingCustomUIConfig.msgMarginTop = attributes.getDimensionPixelSize(R.styleable.LibLoadingDialog_lib_LoadingDialog_msg_marginTop,
                    getResources().getDimensionPixelSize(R.dimen.lib_dialog_loading_msg_marginTop));
            mLoadingCustomUIConfig.msgTextSize = attributes.getDimension(R.styleable.LibLoadingDialog_lib_LoadingDialog_msgTextSize,
                    getResources().getDimension(R.dimen.lib_dialog_loading_msg_size));
            mLoadingCustomUIConfig.msgTextColor = attributes.getColor(R.styleable.LibLoadingDialog_lib_LoadingDialog_msgTextColor,
                    getResources().getColor(R.color.lib_dialog_msg_text_color));
            mLoadingCustomUIConfig.defaultLoadingViewIndicatorColor = attributes.getColor(R.styleable.LibLoadingDialog_lib_LoadingDialog_defaultLoadingView_indicatorColor,
                    getResources().getColor(R.color.lib_dialog_loadingView_primaryColor));

            mLoadingCustomUIConfig.background = attributes.getDrawable(R.styleable.LibLoadingDialog_lib_LoadingDialog_background);
            mLoadingCustomUIConfig.logoDrawable = attributes.getDrawable(R.styleable.LibLoadingDialog_lib_LoadingDialog_logo);
            mLoadingCustomUIConfig.msg = attributes.getString(R.styleable.LibLoadingDialog_lib_LoadingDialog_msg);

            // The TypedArray is recycled only after every attribute has been copied into the
            // config.
            attributes.recycle();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with the activity's inflater instead of the one passed in; attachToRoot is
        // false so the fragment returns the view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lib_dialog_loading, container, false);
        initView(view);

        return view;
    }

    /**
     * Applies background, logo, message color, size and top margin, each using the same
     * setter-then-style precedence.
     */
    private void initViewStyle(View view) {
        if(background != null){
            view.setBackground(background);
        }else if(mLoadingCustomUIConfig != null){
            if(mLoadingCustomUIConfig.background != null){
                view.setBackground(mLoadingCustomUIConfig.background);
            }
        }

        if(logoDrawable != null){
            ((ImageView)view.findViewById(R.id.iv_logo)).setImageDrawable(logoDrawable);
        }else if(mLoadingCustomUIConfig != null){
            if(mLoadingCustomUIConfig.logoDrawable != null){
                ((ImageView)view.findViewById(R.id.iv_logo)).setImageDrawable(mLoadingCustomUIConfig.logoDrawable);
            }
        }

        TextView textView = (TextView)view.findViewById(R.id.tv_msg);
        // Unlike the other attributes, the color always gets a value: the setter, the style, or
        // the library default color when there is no style.
        if(msgColor != null){
            textView.setTextColor(msgColor);
        }else if(mLoadingCustomUIConfig == null){
            textView.setTextColor(getContext().getResources().getColor(R.color.lib_dialog_msg_text_color));
        }else {
            textView.setTextColor(mLoadingCustomUIConfig.msgTextColor);
        }

        // With neither a setter nor a style, the text keeps the size from the layout.
        if(msgTextSizePx != null){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgTextSizePx);
        }else if(mLoadingCustomUIConfig != null){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLoadingCustomUIConfig.msgTextSize);
        }

        // Stays null when no override exists, so the layout's own margin is left untouched.
        Integer marginPx = null;
        if(msgMarginTopPx != null){
            marginPx = msgMarginTopPx;
        }else if(mLoadingCustomUIConfig != null){
            marginPx = mLoadingCustomUIConfig.msgMarginTop;
        }
        if(marginPx != null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = marginPx;
            }
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Every setter returns this for chaining and only stores the value; nothing is applied until
     * the dialog's views and window are created.
     */
    public LoadingDialog setMsg(CharSequence msg) {
        this.msg = msg;
        return this;
    }

    public LoadingDialog setMsgColor(@ColorInt int msgColor) {
        this.msgColor = msgColor;
        return this;
    }

    /**
     * Converted to pixels at call time through SystemUtil.sp2px, then applied with
     * COMPLEX_UNIT_PX.
     */
    public LoadingDialog setMsgTextSizeSp(float msgTextSizeSp) {
        this.msgTextSizePx = SystemUtil.sp2px(msgTextSizeSp);
        return this;
    }

    public LoadingDialog setMsgTextSizePx(int msgTextSizePx) {
        this.msgTextSizePx = msgTextSizePx;
        return this;
    }

    /**
     * Only a dp variant exists for the margin; it is stored in pixels via SystemUtil.dp2px.
     */
    public LoadingDialog setMsgMarginTopDp(float msgMarginTopDp) {
        this.msgMarginTopPx = SystemUtil.dp2px(msgMarginTopDp);
        return this;
    }

    public LoadingDialog setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
        return this;
    }

    /**
     * Stored in pixels; this takes precedence over both the style height and the default.
     */
    public LoadingDialog setWindowHeightDp(float windowHeightDp) {
        this.windowHeightPx = SystemUtil.dp2px(windowHeightDp);
        return this;
    }

    public LoadingDialog setWindowHeightPx(int windowHeightPx) {
        this.windowHeightPx = windowHeightPx;
        return this;
    }

    /**
     * Stored in pixels; this takes precedence over both the style width and the default.
     */
    public LoadingDialog setWindowWidthDp(float windowWidthDp) {
        this.windowWidthPx = SystemUtil.dp2px(windowWidthDp);
        return this;
    }

    public LoadingDialog setWindowWidthPx(int windowWidthPx) {
        this.windowWidthPx = windowWidthPx;
        return this;
    }

    /**
     * Only affects the default LoadingView; it is ignored when a custom loading view is set.
     */
    public LoadingDialog setLoadingViewHeightDp(float loadingViewHeightDp) {
        this.loadingViewHeightPx = SystemUtil.dp2px(loadingViewHeightDp);
        return this;
    }

    public LoadingDialog setLoadingViewHeightPx(int loadingViewHeightPx) {
        this.loadingViewHeightPx = loadingViewHeightPx;
        return this;
    }

    /**
     * Only affects the default LoadingView; it is ignored when a custom loading view is set.
     */
    public LoadingDialog setLoadingViewWidthDp(float loadingViewWidthDp) {
        this.loadingViewWidthPx = SystemUtil.dp2px(loadingViewWidthDp);
        return this;
    }

    public LoadingDialog setLoadingViewWidthPx(int loadingViewWidthPx) {
        this.loadingViewWidthPx = loadingViewWidthPx;
        return this;
    }

    /**
     * Takes precedence over the style background; if neither is set, the layout background stays.
     */
    public LoadingDialog setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * Shown in the iv_logo ImageView, taking precedence over the style logo.
     */
    public LoadingDialog setLogoDrawable(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
        return this;
    }

    /**
     * The view replaces the default indicator, so the drawable, indicator color and size settings
     * no longer apply. layoutParams may be null.
     */
    public LoadingDialog setCustomLoadingView(View loadingView, LinearLayout.LayoutParams layoutParams) {
        this.mLoadingView = loadingView;
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * Only read in onAttach, so it must be called before the fragment is attached.
     */
    public LoadingDialog setCustomStyle(@StyleRes int styleId) {
        this.mCustomStyleId = styleId;
        return this;
    }

    /**
     * Overrides the style's indicator color on the default LoadingView only.
     */
    public LoadingDialog setDefaultLoadingViewIndicatorColor(@ColorInt int color){
        this.mDefaultLoadingViewIndicatorColor = color;
        return this;
    }


    /**
     * Resolved style values: sizes and margins in pixels, text size as a float pixel value, and
     * colors as ARGB ints.
     */
    static class LoadingCustomUIConfig{
        int windowWidth;
        int windowHeight;
        Drawable loadingDrawable;
        int loadingViewWidth;
        int loadingViewHeight;
        int msgMarginTop;
        float msgTextSize;
        int msgTextColor;
        int defaultLoadingViewIndicatorColor;

        Drawable background;
        Drawable logoDrawable;

        CharSequence msg;
    }
}
