/*
 * Shows a dialog fragment anchored to the bottom of the screen, with a title bar (left text,
 * title, right text) above a content area, configured through a chained builder. Builder.build
 * creates the dialog and calls setBuilder, which also passes the view-created listener to the base
 * class. onAttach then reads the builder's style resource into stylebean, onCreateView inflates
 * the layout and initView applies the builder settings and then the style, and onResume sizes and
 * places the window. setBuilder must run before attach, since initStyle and initView both read
 * mBuilder.
 */
package com.brisanor.lib_widgets.pop

import android.content.Context
import android.os.Bundle
import android.support.annotation.StyleRes
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brisanor.lib_utils.SystemUtil
import com.brisanor.lib_widgets.R
import com.brisanor.lib_widgets.dialog.BaseDialogFragment
import com.brisanor.lib_widgets.pop.bean.BottomPopDialogAttrBean
import com.brisanor.lib_widgets.pop.util.AttrUtil

open class BottomPopDialog : BaseDialogFragment() {

    /**
     * Self-typed builder: each setter stores its value and returns this cast to T, so a subclass
     * that declares itself as T (as Builder does) keeps its own type through chained calls.
     */
    open class BaseBuilder<T : BaseBuilder<T>> {
        var title: CharSequence? = null
            private set
        var leftTitleText: CharSequence? = null
            private set
        var rightTitleText: CharSequence? = null
            private set
        var leftTitleOnClickListener: View.OnClickListener? = null
            private set
        var rightTitleOnClickListener: View.OnClickListener? = null
            private set
        var contentView: View? = null
            private set
        /**
         * If both this and contentView are set, initView adds both views, and the dialog's
         * contentView ends up as the inflated one.
         */
        var contentViewLayoutId: Int? = null
            private set
        /**
         * False makes the text INVISIBLE, not GONE, so the title bar keeps its space.
         */
        var leftTextVisible: Boolean = true
        var rightTextVisible: Boolean = true
        /**
         * Null means the default: no style override, full screen width and Gravity.BOTTOM.
         */
        var style: Int? = null
        var windowWidthPx: Int? = null
        var gravity: Int? = null
        var onViewCreatedListener: BaseDialogFragment.OnViewCreatedListener? = null
            private set

        fun title(title: CharSequence?): T {
            this.title = title
            return this as T
        }

        fun leftTitleText(leftTitleText: CharSequence?): T {
            this.leftTitleText = leftTitleText
            return this as T
        }

        fun rightTitleText(rightTitleText: CharSequence?): T {
            this.rightTitleText = rightTitleText
            return this as T
        }

        fun leftTitleOnClickListener(leftTitleOnClickListener: View.OnClickListener?): T {
            this.leftTitleOnClickListener = leftTitleOnClickListener
            return this as T
        }

        fun rightTitleOnClickListener(rightTitleOnClickListener: View.OnClickListener?): T {
            this.rightTitleOnClickListener = rightTitleOnClickListener
            return this as T
        }

        fun contentView(contentView: View?): T {
            this.contentView = contentView
            return this as T
        }

        fun contentViewLayoutId(contentViewLayoutId: Int?): T {
            this.contentViewLayoutId = contentViewLayoutId
            return this as T
        }

        fun leftTextVisible(leftTextVisible: Boolean): T {
            this.leftTextVisible = leftTextVisible
            return this as T
        }

        fun rightTextVisible(rightTextVisible: Boolean): T {
            this.rightTextVisible = rightTextVisible
            return this as T
        }

        fun style(@StyleRes styleId: Int): T {
            this.style = styleId
            return this as T
        }

        fun onViewCreatedListener(onViewCreatedListener: BaseDialogFragment.OnViewCreatedListener?): T {
            this.onViewCreatedListener = onViewCreatedListener
            return this as T
        }

        fun windowWidthPx(windowWidthPx: Int): T {
            this.windowWidthPx = windowWidthPx
            return this as T
        }

        fun gravity(gravity: Int): T {
            this.gravity = gravity
            return this as T
        }

    }

    open class Builder : BaseBuilder<Builder>() {

        /**
         * Each call returns a new dialog that shares this builder instance.
         */
        fun build(): BottomPopDialog {
            val dialog = BottomPopDialog()
            dialog.setBuilder(this)
            return dialog
        }
    }

    /**
     * Stays null when the dialog is not made through a builder; initView then skips the builder
     * step, and onResume uses its defaults.
     */
    protected var mBuilder: BaseBuilder<Builder>? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so stylebean is ready when initView reads it.
        initStyle()
    }

    /**
     * defaultStylebean is refilled from resources on every attach; stylebean stays null without a
     * builder style, and the layout then keeps its own look.
     */
    private var defaultStylebean = BottomPopDialogAttrBean()
    private var stylebean: BottomPopDialogAttrBean? = null
    var contentView: View? = null
        private set

    override fun onResume() {
        super.onResume()
        val params = dialog!!.window!!.attributes
        // With windowWidthPx null, the width is the first element of SystemUtil.getScreenPixels().
        params.width = mBuilder?.windowWidthPx ?: (SystemUtil.getScreenPixels()[0])
        params.gravity = mBuilder?.gravity ?: Gravity.BOTTOM
        params.windowAnimations = R.style.BottomPopAnim
        // The window's attributes are assigned back so that the changes take effect.
        dialog!!.window!!.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = LayoutInflater.from(activity!!)
                .inflate(R.layout.lib_bottom_pop, container, false)
        initView(view)
        return view
    }

    fun initStyle() {
        AttrUtil.makeDefaultBottomPopDialogAttrBean(defaultStylebean, resources)
        if (mBuilder?.style != null)
            stylebean = AttrUtil.obtainStyleForBottomPopDialog(context!!, mBuilder?.style!!, defaultStylebean)
    }

    internal open fun setBuilder(builder: BaseBuilder<BottomPopDialog.Builder>) {
        mBuilder = builder
        super.setOnViewCreatedListener(builder.onViewCreatedListener)
    }

    internal open fun initView(view: View) {
        val left: TextView = view.findViewById(R.id.tv_left)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val right: TextView = view.findViewById(R.id.tv_right)
        val contentLayout: FrameLayout = view.findViewById(R.id.fl_content)
        // The default listeners only dismiss; builder listeners set below replace them, so a
        // custom listener has to dismiss the dialog itself if that is wanted.
        left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BottomPopDialog.dismiss()
            }
        })
        right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BottomPopDialog.dismiss()
            }
        })
        mBuilder?.apply {
            if (leftTextVisible) {
                left.visibility = View.VISIBLE
                if (leftTitleText != null)
                    left.text = leftTitleText
            } else left.visibility = View.INVISIBLE
            if (rightTextVisible) {
                right.visibility = View.VISIBLE
                if (rightTitleText != null)
                    right.text = rightTitleText
            } else right.visibility = View.INVISIBLE
            // For example, the title "Share" is shown as "- Share -"; a null or empty title leaves
            // the layout's text unchanged.
            if (title != null && title.toString().isNotEmpty())
                titleView.text = "- $title -"
            if (contentView != null) {
                // A view without layout params gets full width and wrapped height, while a view
                // with params keeps them; the view must not already have a parent, since addView
                // throws in that case.
                if (contentView!!.layoutParams == null) {
                    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    contentLayout.addView(contentView, lp)
                } else contentLayout.addView(contentView)
                this@BottomPopDialog.contentView = contentView
            }
            if (contentViewLayoutId != null) {
                // The layout is inflated against contentLayout without attaching, and its params
                // are then replaced by full width and wrapped height.
                val contentView = LayoutInflater.from(activity!!).inflate(contentViewLayoutId!!, contentLayout, false)
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                contentLayout.addView(contentView, lp)
                this@BottomPopDialog.contentView = contentView
            }
            if (leftTitleOnClickListener != null)
                left.setOnClickListener(leftTitleOnClickListener)
            if (rightTitleOnClickListener != null)
                right.setOnClickListener(rightTitleOnClickListener)
        }
        // Applied after the builder step, so style colours and sizes win over whatever the layout
        // set.
        stylebean?.apply {
            view.findViewById<RelativeLayout>(R.id.rl_title_bar)
                    .background = titleBarBg
            view.findViewById<RelativeLayout>(R.id.rl_title_bar)
                    .layoutParams.height = titleBarHeight.toInt()
            left.setTextColor(leftTextColor)
            // Text sizes are in pixels, matching the units of the resolved attributes.
            left.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
            right.setTextColor(rightTextColor)
            right.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
            titleView.setTextColor(titleColor)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            contentLayout.background = contentBg
        }
    }

}
