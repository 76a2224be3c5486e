/*
 * Builds a title bar that draws under an immersive status bar. It inflates a layout whose fake
 * status bar view is sized to the real status bar height, with the bar content below it. Init
 * takes style settings from XML attributes or from dimension defaults and picks a dark or light
 * template by theme. That template supplies the background, text color and back icon. onMeasure
 * forces the height to status bar plus bar height unless the parent fixes it, then caps the title
 * width from the left and right widths. Right-side items go into the ll_right row, and the setters
 * return this so calls can be chained.
 */
package com.brisanor.lib_widgets.titlebar

import android.app.Activity
import android.content.Context
import android.support.annotation.StyleRes
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisanor.lib_widgets.R
import com.brisanor.lib_widgets.common.StatusBarUtil
import com.brisanor.lib_widgets.titlebar.bean.TitleBarStyleSetting
import com.brisanor.lib_widgets.titlebar.bean.TitleBarUITemplate
import java.util.ArrayList

/**
 * 沉浸式titlebar
 */
class ImmerseTitleBar : LinearLayout {

    /**
     * Kept for resource lookups, status bar calls and finishing the Activity from the default back
     * click.
     */
    private lateinit var nContext: Context
    /**
     * Replaced in init when attrs exist, otherwise filled with three dimension defaults; setStyle
     * merges into this same object.
     */
    private var nTitleBarStyleSetting = TitleBarStyleSetting()


    /**
     * Built from the theme: 1 gives the dark template and any other value gives the light one; it
     * is rebuilt only in init and setTheme.
     */
    lateinit var nTitleBarUITemplate: TitleBarUITemplate

    /**
     * Horizontal padding for generated right items, or margins for added views that have no layout
     * params.
     */
    var nRightviewPadding = 0
    /**
     * Height of the bar below the status bar; onMeasure adds mStatusBarHeight to it when the
     * height is not exact.
     */
    var nRealTitlebarHeight = 0
    var mStatusBarHeight = 0

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * defStyleAttr only reaches super; init reads settings from attrs alone.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Order matters: nRightView must be found before its padding is set, and the template must
     * exist before the background check and updateView read it.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        nContext = context
        orientation = VERTICAL
        // Attaching to this puts the inflated children directly under the bar, so findViewById on
        // this view reaches them.
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.lib_immerse_title_bar,
            this,
            true
        )
        // The cast requires the context to be an Activity.
        StatusBarUtil.statusBarImmersion(context as Activity)
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        // The spacer takes the status bar height so the real bar starts just below it.
        rootView.findViewById<View>(R.id.fake_status_bar).layoutParams.height = mStatusBarHeight
        initResource()
        // Assigns the lateinit row declared further down; every add, padding and recolor step on
        // the right side depends on it.
        nRightView = rootView.findViewById(R.id.ll_right)
        if (attrs != null) {
            // With attrs all settings come from the attribute parser; the else branch sets only
            // right padding and the two text sizes.
            nTitleBarStyleSetting = TitleBarUtils.getUiConfigFromAttr(context, attrs)
        } else {
            nTitleBarStyleSetting.paddingRight = context
                .resources
                .getDimensionPixelSize(R.dimen.lib_tb_rightLayout_paddingRight)

            nTitleBarStyleSetting.subtitleTextSize = nContext.resources
                .getDimensionPixelSize(R.dimen.lib_tb_subtitle_text_size)
            nTitleBarStyleSetting.titleTextSize = nContext
                .resources
                .getDimensionPixelSize(R.dimen.lib_tb_title_text_size)
        }
        if (nTitleBarStyleSetting.theme == 1) {
            nTitleBarUITemplate = TitleBarUtils.makeDarkTitleBarUITemplate(nContext)
        } else {
            nTitleBarUITemplate = TitleBarUtils.makeLightTitleBarUITemplate(nContext)
        }

        // A background already set by the super constructor, such as android:background in XML, is
        // kept; only a missing one gets the template's.
        if (background == null) {
            background = nTitleBarUITemplate.background
        }

        nRightView.setPadding(
            0,
            0,
            nTitleBarStyleSetting
                .paddingRight,
            0
        )

        updateView()
    }

    private fun initResource() {
        nRightviewPadding = nContext.resources
            .getDimensionPixelSize(R.dimen.lib_tb_rightview_padding)
        nRealTitlebarHeight = nContext.resources.getDimensionPixelSize(R.dimen.lib_tb_height)
    }

    /**
     * Full refresh from the settings; the status bar call passes true only when theme is 2.
     */
    private fun updateView() {
        if (nContext is Activity) {
            StatusBarUtil.statusBarMode(
                nContext as Activity,
                nTitleBarStyleSetting.theme == 2
            )
        }
        setupLeftLayout()
        setupTitleLayout()
    }

    /**
     * Recolors only: the back icon, the left text, the title and the right-side TextViews. Images
     * in the right row and the visibility, text and alignment settings are left as they are. A
     * nonzero leftTextColor still wins over the template color.
     */
    private fun updateTheme() {
        if (nContext is Activity) {
            StatusBarUtil.statusBarMode(
                nContext as Activity,
                nTitleBarStyleSetting.theme == 2
            )
        }
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setImageResource(nTitleBarUITemplate.backImageSrc)
        if (nTitleBarStyleSetting.leftTextColor != 0) {
            findViewById<TextView>(R.id.tv_left)
                .setTextColor(nTitleBarStyleSetting.leftTextColor)
        } else {
            findViewById<TextView>(R.id.tv_left)
                .setTextColor(nTitleBarUITemplate.textColor)
        }
        findViewById<TextView>(R.id.tv_title)
            .setTextColor(nTitleBarUITemplate.textColor)
        val size = nRightView.childCount
        for (i in 0 until size) {
            val child = nRightView.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(nTitleBarUITemplate.textColor)
            }
        }

    }

    /**
     * With a non-exact spec, such as wrap_content, the height is forced to exact: status 72 + bar
     * 144 = 216. With an exact spec of 200 the inner bar shrinks to 200 - 72 = 128 instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var tempheightMeasureSpec = heightMeasureSpec
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            tempheightMeasureSpec =
                MeasureSpec.makeMeasureSpec(
                    mStatusBarHeight + nRealTitlebarHeight,
                    MeasureSpec.EXACTLY
                )
        } else {
            //调整page title自身的高度
            val rlRealTitleBar = findViewById<RelativeLayout>(R.id.rl_real_title_bar)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            rlRealTitleBar.layoutParams.height = height - mStatusBarHeight
        }
        //直接在super前调整好layoutParams
        super.onMeasure(widthMeasureSpec, tempheightMeasureSpec)
        // The cap is computed after super.onMeasure because it needs the measured widths of the
        // left views, ll_right and this bar.
        val preMaxWidth = findViewById<TextView>(R.id.tv_title).maxWidth
        computeTitleMaxLength()
        // A relayout is posted only when the previous cap was below Int.MAX_VALUE and the new cap
        // differs. Posting moves requestLayout out of the current measure pass.
        if (preMaxWidth < Int.MAX_VALUE && preMaxWidth != findViewById<TextView>(R.id.tv_title)
                .maxWidth
        ) {
            post(object : Runnable {
                override fun run() {
                    findViewById<TextView>(R.id.tv_title).requestLayout()
                }
            })
        }
    }

    /**
     * Reapplied on every updateView, so it also resets both left click listeners to the default.
     */
    private fun setupLeftLayout() {
        if (nTitleBarStyleSetting.backImageVisible) {
            findViewById<ImageView>(R.id.iv_back)
                .setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_back)
                .setImageResource(nTitleBarUITemplate.backImageSrc)
        } else {
            findViewById<ImageView>(R.id.iv_back)
                .setVisibility(View.GONE)
        }
        if (nTitleBarStyleSetting.leftTextVisible) {
            findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
            if (nTitleBarStyleSetting.leftTextColor != 0) {
                findViewById<TextView>(R.id.tv_left)
                    .setTextColor(nTitleBarStyleSetting.leftTextColor)
            } else {
                findViewById<TextView>(R.id.tv_left)
                    .setTextColor(nTitleBarUITemplate.textColor)
            }
            findViewById<TextView>(R.id.tv_left).text = nTitleBarStyleSetting.leftText
        } else {
            findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        }
        // With a non-Activity context the safe cast gives null and the click does nothing; custom
        // listeners must be set after setStyle, which calls this again.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            (nContext as? Activity)?.finish()
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            (nContext as? Activity)?.finish()
        }
    }

    /**
     * Title size is applied in pixels. titleAlign 0 centers the title block, and any other value
     * places it right of tv_left.
     */
    private fun setupTitleLayout() {
        findViewById<TextView>(R.id.tv_title).text = nTitleBarStyleSetting.title
        findViewById<TextView>(R.id.tv_title).setTextColor(nTitleBarUITemplate.textColor)
        findViewById<TextView>(R.id.tv_title).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, nTitleBarStyleSetting.titleTextSize
            .toFloat()
        )
        findViewById<TextView>(R.id.tv_title).paint.isFakeBoldText = nTitleBarStyleSetting.titleTexBold
        findViewById<ImageView>(R.id.iv_title).setImageDrawable(nTitleBarStyleSetting.titleImage)
        val titleLayoutParams = findViewById<LinearLayout>(R.id.ll_title_layout)
            .layoutParams as RelativeLayout.LayoutParams
        if (nTitleBarStyleSetting.titleAlign == 0) {
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // addRule with 0 removes the rule, so switching alignment never leaves both rules
            // active.
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0)
        } else {
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left)
            titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
        }
        findViewById<LinearLayout>(R.id.ll_title_layout).layoutParams = titleLayoutParams
        // The left margin is set only for a visible title image that has a drawable, so an empty
        // image adds no gap.
        if (findViewById<ImageView>(R.id.iv_title).visibility == View.VISIBLE
            && findViewById<ImageView>(R.id.iv_title).drawable != null
        ) {
            (findViewById<ImageView>(R.id.iv_title).layoutParams as
                    MarginLayoutParams).leftMargin = nTitleBarStyleSetting
                .titleImageMarginLeft
        }
    }

    /**
     * 添加可点击的view
     */
    fun addRightViewItems(vararg viewItems: SimpleRightViewItem) {
        // An item with an image resource becomes an ImageView even if it also has text. An item
        // with text alone becomes a TextView, and one with neither is skipped. Items are appended
        // after existing children.
        for (viewItem: SimpleRightViewItem in viewItems) {
            if (viewItem.imageResId != null) {
                val imageView = newImageView(viewItem.imageResId!!, viewItem.onClickListener)
                val lp = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams
                                .MATCH_PARENT
                )
                imageView.setPadding(nRightviewPadding, 0, nRightviewPadding, 0)
                nRightView.addView(imageView, lp)
            } else if (viewItem.text != null) {
                val textView = newTextView(viewItem)
                val lp = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams
                                .MATCH_PARENT
                )
                textView.setPadding(nRightviewPadding, 0, nRightviewPadding, 0)
                nRightView.addView(textView, lp)
            }
        }
    }

    /**
     * Same mapping as the vararg version, taken from a list.
     */
    fun addRightViewItems(list: ArrayList<SimpleRightViewItem>) {
        for (viewItem: SimpleRightViewItem in list) {
            if (viewItem.imageResId != null) {
                val imageView = newImageView(viewItem.imageResId!!, viewItem.onClickListener)
                val lp = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams
                                .MATCH_PARENT
                )
                imageView.setPadding(nRightviewPadding, 0, nRightviewPadding, 0)
                nRightView.addView(imageView, lp)
            } else if (viewItem.text != null) {
                val textView = newTextView(viewItem)
                val lp = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams
                                .MATCH_PARENT
                )
                textView.setPadding(nRightviewPadding, 0, nRightviewPadding, 0)
                nRightView.addView(textView, lp)
            }
        }
    }

    /**
     * 添加view
     */
    fun addRightViewItems(vararg view: View) {
        // Views without layout params get wrap width, full height and side margins from
        // nRightviewPadding; params a caller already set are used unchanged.
        for (childView: View in view) {
            var lp = childView.layoutParams
            if (lp == null) {
                lp = MarginLayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams
                                .MATCH_PARENT
                )
                lp.leftMargin = nRightviewPadding
                lp.rightMargin = nRightviewPadding
            }
            nRightView.addView(childView, lp)
        }
    }

    /**
     * Re-runs updateView but does not rebuild the template or the right-row padding, so colors
     * still follow the current theme.
     */
    fun setStyle(@StyleRes styleId: Int): ImmerseTitleBar {
        TitleBarUtils.mergeStyleId(nContext, styleId, nTitleBarStyleSetting)
        updateView()
        return this
    }

    /**
     * The index counts ll_right children in the order they were added.
     */
    fun getRightViewItem(index: Int): View {
        return nRightView.getChildAt(index)
    }

    /**
     * Does nothing when the theme is unchanged. The background is swapped only if it is still the
     * old template's object, so a custom background survives the switch.
     */
    fun setTheme(theme: Int): ImmerseTitleBar {
        if (nTitleBarStyleSetting.theme != theme) {
            val preBackground = nTitleBarUITemplate.background
            nTitleBarStyleSetting.theme = theme
            if (nTitleBarStyleSetting.theme == 1) {
                nTitleBarUITemplate = TitleBarUtils.makeDarkTitleBarUITemplate(nContext)
            } else {
                nTitleBarUITemplate = TitleBarUtils.makeLightTitleBarUITemplate(nContext)
            }
            if (background == preBackground) {
                background = nTitleBarUITemplate.background
            }
            updateTheme()
        }
        return this
    }

    /**
     * Changes only the shown text; the stored setting keeps its title, so a later setStyle puts
     * that one back.
     */
    fun setTitle(title: String?): ImmerseTitleBar {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    fun setBackImageOnClickListener(onClickListener: OnClickListener): ImmerseTitleBar {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)
        return this
    }

    fun setLeftTextOnClickListener(onClickListener: OnClickListener): ImmerseTitleBar {
        findViewById<TextView>(R.id.tv_left).setOnClickListener(onClickListener)
        return this
    }

    fun setLeftTextString(text: String): ImmerseTitleBar {
        findViewById<TextView>(R.id.tv_left).text = text
        return this
    }

    fun setTitleLayoutOnClickListener(onClickListener: OnClickListener): ImmerseTitleBar {
        findViewById<LinearLayout>(R.id.ll_title_layout).setOnClickListener(onClickListener)
        return this
    }

    fun getTitleLayoutView(): LinearLayout {
        return findViewById(R.id.ll_title_layout)
    }

    fun getTitleImageView(): ImageView {
        return findViewById(R.id.iv_title)
    }

    /**
     * A left view counts only when its visibility equals this bar's own visibility. Its width
     * includes its horizontal margins. The right side uses the measured width of ll_right.
     */
    private fun computeTitleMaxLength() {
        var leftLayoutWidth = 0
        if (findViewById<ImageView>(R.id.iv_back).visibility == visibility) {
            leftLayoutWidth += getHorizonMarginWidth(findViewById(R.id.iv_back))
        }
        if (findViewById<TextView>(R.id.tv_left).visibility == visibility) {
            val tvLeft = findViewById<TextView>(R.id.tv_left)
            leftLayoutWidth += getHorizonMarginWidth(tvLeft)
        }
        val llRight = findViewById<LinearLayout>(R.id.ll_right)
        val rightLayoutWidth = llRight.measuredWidth
        // Centered: the title text gets the width minus twice the wider side, less the title
        // image and its margin. For example, 1080 wide, left 150, right 200, no image gives
        // 1080 - 2*200 = 680.
        if (nTitleBarStyleSetting.titleAlign == 0) {
            // 居中
            val tvTitleParentWidth = measuredWidth
            // The wider side is taken twice so the centered title cannot overlap either side.
            val hMargin = tvTitleParentWidth - 2 * Math.max(
                leftLayoutWidth, rightLayoutWidth
            )
            // The title image width and its left margin share the same row, so they come out of
            // the text cap.
            val tvTitleMaxWidth = hMargin - findViewById<ImageView>(R.id.iv_title)
                .measuredWidth - (findViewById<ImageView>(R.id.iv_title).layoutParams
                    as MarginLayoutParams).leftMargin
            findViewById<TextView>(R.id.tv_title).maxWidth = tvTitleMaxWidth
        } else {
            // 居左
            findViewById<TextView>(R.id.tv_title).maxWidth = measuredWidth - leftLayoutWidth - rightLayoutWidth - findViewById<ImageView>(R.id.iv_title)
                    .measuredWidth - (findViewById<ImageView>(R.id.iv_title).layoutParams
                    as MarginLayoutParams).leftMargin
        }
    }

    /**
     * Expects RelativeLayout params on the view and returns its left margin plus its right margin
     * plus its measured width.
     */
    private fun getHorizonMarginWidth(view: View): Int {
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        return layoutParams.leftMargin + layoutParams.rightMargin + view.measuredWidth
    }

    /**
     * Describes one right-side item; the constructor chosen decides whether it becomes an image or
     * a text view.
     */
    class SimpleRightViewItem {
        var imageResId: Int? = null
        var text: CharSequence? = null
        /**
         * When null, the text takes subtitleTextSize from the settings; values are in pixels.
         */
        var textSizePx: Int? = null
        var onClickListener: OnClickListener? = null

        constructor() {}
        constructor(imageResId: Int, onClickListener: OnClickListener) {
            this.imageResId = imageResId
            this.onClickListener = onClickListener
        }

        constructor(text: CharSequence, onClickListener: OnClickListener) {
            this.text = text
            this.onClickListener = onClickListener
        }

        constructor(text: CharSequence, textSizePx: Int, onClickListener: OnClickListener) {
            this.text = text
            this.textSizePx = textSizePx
            this.onClickListener = onClickListener
        }
    }

    /**
     * Points at ll_right once init has run.
     */
    private lateinit var nRightView: LinearLayout
    /**
     * CENTER_INSIDE scales only larger icons down to fit; a null listener leaves the view without
     * a click handler.
     */
    private fun newImageView(imageResId: Int, onClickListener: OnClickListener?): ImageView {
        val imageView = ImageView(nContext)
        imageView.setImageResource(imageResId)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setOnClickListener(onClickListener)
        return imageView
    }

    /**
     * The text color comes from the template at creation time; setTheme later recolors these views
     * through updateTheme.
     */
    private fun newTextView(simpleRightViewItem: SimpleRightViewItem): TextView {
        val textView = TextView(nContext)
        textView.text = simpleRightViewItem.text
        if (simpleRightViewItem.textSizePx != null) {
            // A size given on the item overrides the subtitle size from the settings.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, simpleRightViewItem.textSizePx!!.toFloat())
        } else {
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, nTitleBarStyleSetting
                    .subtitleTextSize.toFloat()
            )
        }
        textView.setTextColor(nTitleBarUITemplate.textColor)
        textView.paint.isFakeBoldText = nTitleBarStyleSetting.subtitleTexBold
        textView.gravity = Gravity.CENTER
        textView.setOnClickListener(simpleRightViewItem.onClickListener)
        return textView
    }
}
