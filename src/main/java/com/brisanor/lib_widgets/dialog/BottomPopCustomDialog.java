/*
 * Shows the base custom dialog as a bottom sheet with these settings: full screen width unless
 * windowWidthPx is set, an optional windowHeightPx height, bottom gravity and the BottomPopAnim
 * window animation.
 */
package com.brisanor.lib_widgets.dialog;

import android.view.Gravity;
import android.view.WindowManager;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.R;

/**
 * 底部弹出dialog 展示点选的内容
 */
public class BottomPopCustomDialog extends CustomDialog {

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so these values override any window sizing done there.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (windowHeightPx != null) {
            params.height = windowHeightPx;
        }
        if (windowWidthPx != null){
            params.width = windowWidthPx;
        }else {
            params.width = SystemUtil.getScreenPixels()[0];
        }
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomPopAnim;
        getDialog().getWindow().setAttributes(params);
    }
}
