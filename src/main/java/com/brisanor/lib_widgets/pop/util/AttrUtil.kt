/*
 * Builds the look of a bottom pop dialog. One function fills a bean from the library's colour and
 * dimension resources. The other reads a style through the LibBottomPopDialog styleable into a new
 * bean, taking each attribute the style leaves out from a defaults bean, which it only reads.
 * Callers fill the defaults first so that a partial style keeps the library look.
 */
package com.brisanor.lib_widgets.pop.util

import android.content.Context
import android.content.res.Resources
import android.support.annotation.StyleRes
import com.brisanor.lib_widgets.R
import com.brisanor.lib_widgets.pop.bean.BottomPopDialogAttrBean

object AttrUtil {

    /**
     * Fills the bean with the look of layout lib_bottom_pop.
     */
    fun makeDefaultBottomPopDialogAttrBean(bean: BottomPopDialogAttrBean, resources: Resources) {
        // A colour resource loaded as a drawable gives a plain colour fill; the tests read the
        // content background back as a ColorDrawable of lib_dialog_bg.
        bean.titleBarBg = resources.getDrawable(R.color.lib_dialog_bg)
        bean.titleBarHeight = resources.getDimension(R.dimen.lib_bottom_pop_title_bar_height)
        bean.leftTextColor = resources.getColor(R.color.lib_dialog_btn_negative_text_color)
        bean.leftTextSize = resources.getDimension(R.dimen.lib_bottom_pop_text_size)
        bean.rightTextColor = resources.getColor(R.color.lib_dialog_positive_color)
        bean.titleColor = resources.getColor(R.color.lib_dialog_title_text_color)
        bean.titleSize = resources.getDimension(R.dimen.lib_bottom_pop_title_size)
        bean.contentBg = resources.getDrawable(R.color.lib_dialog_bg)
    }

    /**
     * The style's values, each attribute it leaves out taken from the defaults.
     */
    fun obtainStyleForBottomPopDialog(
        context: Context, @StyleRes styleId: Int, defaults: BottomPopDialogAttrBean
    ): BottomPopDialogAttrBean {
        val a = context.obtainStyledAttributes(styleId, R.styleable.LibBottomPopDialog)
        val bean = BottomPopDialogAttrBean()
        // getDrawable takes no default, so the elvis operator supplies the default when the style
        // has no such attribute. The colour and dimension getters take their defaults as an
        // argument instead.
        bean.titleBarBg = a.getDrawable(R.styleable.LibBottomPopDialog_lib_BottomPop_titleBarBg) ?: defaults.titleBarBg
        bean.titleBarHeight =
            a.getDimension(R.styleable.LibBottomPopDialog_lib_BottomPop_titleBarHeight, defaults.titleBarHeight)
        bean.leftTextColor = a.getColor(R.styleable.LibBottomPopDialog_lib_BottomPop_leftTextColor, defaults.leftTextColor)
        bean.leftTextSize = a.getDimension(R.styleable.LibBottomPopDialog_lib_BottomPop_leftTextSize, defaults.leftTextSize)
        bean.rightTextColor =
            a.getColor(R.styleable.LibBottomPopDialog_lib_BottomPop_rightTextColor, defaults.rightTextColor)
        bean.titleColor = a.getColor(R.styleable.LibBottomPopDialog_lib_BottomPop_titleColor, defaults.titleColor)
        bean.titleSize = a.getDimension(R.styleable.LibBottomPopDialog_lib_BottomPop_titleSize, defaults.titleSize)
        bean.contentBg = a.getDrawable(R.styleable.LibBottomPopDialog_lib_BottomPop_contentBg) ?: defaults.contentBg
        // Recycled only after the last read and before the new bean is returned.
        a.recycle()
        return bean
    }
}
