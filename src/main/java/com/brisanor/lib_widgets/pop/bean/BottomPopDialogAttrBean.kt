package com.brisanor.lib_widgets.pop.bean

import android.graphics.drawable.Drawable

/**
 * The look of a BottomPopDialog; sizes in px.
 */
class BottomPopDialogAttrBean {
    var titleBarBg: Drawable? = null
    var titleBarHeight = 0f
    var leftTextColor = 0
    var leftTextSize = 0f
    var rightTextColor = 0
    var titleColor = 0
    var titleSize = 0f
    var contentBg: Drawable? = null
}
