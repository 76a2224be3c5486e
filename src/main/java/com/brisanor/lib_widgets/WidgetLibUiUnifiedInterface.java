package com.brisanor.lib_widgets;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brisanor.lib_widgets.dialog.LoadingDialog;

/**
 * Lib基础UI统一接口<br>
 * 统一接口,便于UI进行统一处理
 *
 */
public abstract class WidgetLibUiUnifiedInterface {

    /**
     * Toast提示
     *
     * @param context 上下文
     * @param msg     提示消息
     */
    public void showToast(Context context, CharSequence msg) {
        // The context is unused here. The toast shows with the application context and the default
        // interval, so repeats of the same text within that interval are dropped.
        ToastUtil.showFilteredDefaultToast(msg);
    }

    public void showToast(Context context, @StringRes int msg) {
        // The context is used only to resolve the string resource.
        ToastUtil.showFilteredDefaultToast(context.getResources().getString(msg));
    }

    /**
     * 获取Loading对话框
     *
     * @param context 上下文
     * @return Loading对话框
     */
    public DialogFragment getLoadingDialog(Context context) {
        // Returns a new instance on each call; the caller keeps it to pass into showLoadingDialog.
        return new LoadingDialog();
    }

    /**
     * Loading对话框，由activity调用
     *
     * @param activity      对应的activity
     * @param loadingDialog Loading对话框
     * @param msg           提示消息
     */
    public void showLoadingDialog(AppCompatActivity activity, DialogFragment loadingDialog, CharSequence msg) {
        // Only LoadingDialog is handled. A different DialogFragment from an overriding
        // getLoadingDialog shows nothing unless this method is overridden too.
        if (loadingDialog instanceof LoadingDialog) {
            ((LoadingDialog) loadingDialog).setMsg(msg);
            ((LoadingDialog) loadingDialog).show(activity);
        }
    }

    /**
     * Loading对话框，由fragment调用
     *
     * @param fragment      对应的fragment
     * @param loadingDialog Loading对话框
     * @param msg           提示消息
     */
    public void showLoadingDialog(Fragment fragment, DialogFragment loadingDialog, CharSequence msg) {
        if (loadingDialog instanceof LoadingDialog) {
            ((LoadingDialog) loadingDialog).setMsg(msg);
            ((LoadingDialog) loadingDialog).show(fragment);
        }
    }
}
