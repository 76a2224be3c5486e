package com.brisanor.lib_widgets.titlebar.bean

import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

/**
 * The look of a title bar theme.
 */
class TitleBarUITemplate(
    val background: Drawable,
    @DrawableRes val backImageSrc: Int,
    @ColorInt val textColor: Int
)
