package com.brisanor.lib_widgets.titlebar.bean

import android.graphics.drawable.Drawable

/**
 * What an ImmerseTitleBar shows, from its XML attributes or a style. Sizes are in px.
 */
class TitleBarStyleSetting {
    /** 1: dark template; any other value the light one (2: light, with dark status bar icons) */
    var theme = 2
    var title: CharSequence? = null
    var titleTextSize = 0
    var titleTexBold = false
    var titleImage: Drawable? = null
    /** 0: centred; otherwise after the left text */
    var titleAlign = 0
    var titleImageMarginLeft = 0
    var backImageVisible = true
    var leftText: CharSequence? = null
    var leftTextVisible = false
    /** 0: the template's text colour */
    var leftTextColor = 0
    var subtitleTextSize = 0
    var subtitleTexBold = false
    var paddingRight = 0
}
