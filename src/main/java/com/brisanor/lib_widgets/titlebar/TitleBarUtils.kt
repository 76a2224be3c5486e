/*
 * Produces the settings and the colour templates of the immersive title bar. Both entry points
 * pass a TypedArray of the ImmerseTitleBar styleable to merge, which overwrites a field only when
 * the attribute is present and then recycles the array. getUiConfigFromAttr first seeds three
 * sizes from dimens, so XML attributes override them. mergeStyleId applies a style over settings
 * already built, so the order of calls decides which value wins. The two template functions pair a
 * background colour, a back arrow and a text colour for the dark and light themes.
 */
package com.brisanor.lib_widgets.titlebar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StyleRes
import android.util.AttributeSet
import com.brisanor.lib_widgets.R
import com.brisanor.lib_widgets.titlebar.bean.TitleBarStyleSetting
import com.brisanor.lib_widgets.titlebar.bean.TitleBarUITemplate

object TitleBarUtils {

    /**
     * Settings from an ImmerseTitleBar's XML attributes; sizes left out come from the dimens.
     */
    fun getUiConfigFromAttr(context: Context, attrs: AttributeSet): TitleBarStyleSetting {
        val setting = TitleBarStyleSetting()
        // Seeded before merge, so these dimens act as defaults that the XML can override; all
        // other fields keep their declared initial values.
        setting.paddingRight = context.resources.getDimensionPixelSize(R.dimen.lib_tb_rightLayout_paddingRight)
        setting.subtitleTextSize = context.resources.getDimensionPixelSize(R.dimen.lib_tb_subtitle_text_size)
        setting.titleTextSize = context.resources.getDimensionPixelSize(R.dimen.lib_tb_title_text_size)
        merge(context.obtainStyledAttributes(attrs, R.styleable.ImmerseTitleBar), setting)
        return setting
    }

    /**
     * Merges a style's values into the setting; each attribute the style leaves out keeps its value.
     */
    fun mergeStyleId(context: Context, @StyleRes styleId: Int, setting: TitleBarStyleSetting) {
        // A style merged after getUiConfigFromAttr replaces whatever the XML gave for the same
        // attribute.
        merge(context.obtainStyledAttributes(styleId, R.styleable.ImmerseTitleBar), setting)
    }

    fun makeDarkTitleBarUITemplate(context: Context): TitleBarUITemplate {
        // White back arrow and white text on the dark background colour.
        return TitleBarUITemplate(
            ColorDrawable(context.resources.getColor(R.color.lib_tb_dark_bg)),
            R.drawable.lib_tb_back_white, 0xFFFFFFFF.toInt()
        )
    }

    fun makeLightTitleBarUITemplate(context: Context): TitleBarUITemplate {
        // Black back arrow and near-black text on the light background colour.
        return TitleBarUITemplate(
            ColorDrawable(context.resources.getColor(R.color.lib_tb_light_bg)),
            R.drawable.lib_tb_back_black, 0xFF212121.toInt()
        )
    }

    private fun merge(a: TypedArray, s: TitleBarStyleSetting) {
        s.theme = a.getInt(R.styleable.ImmerseTitleBar_lib_tb_theme, s.theme)
        // getText returns null when the attribute is absent, so the elvis keeps the current title;
        // titleImage and leftText follow the same pattern.
        s.title = a.getText(R.styleable.ImmerseTitleBar_lib_tb_title) ?: s.title
        s.titleTextSize = a.getDimensionPixelSize(R.styleable.ImmerseTitleBar_lib_tb_titleTextSize, s.titleTextSize)
        s.titleTexBold = a.getBoolean(R.styleable.ImmerseTitleBar_lib_tb_titleTextBold, s.titleTexBold)
        s.titleImage = a.getDrawable(R.styleable.ImmerseTitleBar_lib_tb_titleImage) ?: s.titleImage
        s.titleAlign = a.getInt(R.styleable.ImmerseTitleBar_lib_tb_titleAlign, s.titleAlign)
        s.titleImageMarginLeft =
            a.getDimensionPixelSize(R.styleable.ImmerseTitleBar_lib_tb_titleImageMarginLeft, s.titleImageMarginLeft)
        s.backImageVisible = a.getBoolean(R.styleable.ImmerseTitleBar_lib_tb_backImageVisible, s.backImageVisible)
        s.leftText = a.getText(R.styleable.ImmerseTitleBar_lib_tb_leftText) ?: s.leftText
        s.leftTextVisible = a.getBoolean(R.styleable.ImmerseTitleBar_lib_tb_leftTextVisible, s.leftTextVisible)
        s.leftTextColor = a.getColor(R.styleable.ImmerseTitleBar_lib_tb_leftTextColor, s.leftTextColor)
        s.subtitleTextSize =
            a.getDimensionPixelSize(R.styleable.ImmerseTitleBar_lib_tb_subtitleTextSize, s.subtitleTextSize)
        s.subtitleTexBold = a.getBoolean(R.styleable.ImmerseTitleBar_lib_tb_subtitleTextBold, s.subtitleTexBold)
        s.paddingRight = a.getDimensionPixelSize(R.styleable.ImmerseTitleBar_lib_tb_paddingRight, s.paddingRight)
        // The array is recycled here, so each caller passes a freshly obtained one and must not
        // read it afterwards.
        a.recycle()
    }
}
