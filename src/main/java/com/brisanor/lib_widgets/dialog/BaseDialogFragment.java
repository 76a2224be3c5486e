/*
 * A DialogFragment base that can show itself from an activity or a fragment, tagged with the
 * runtime class's simple name. It holds one optional listener for view creation and one for
 * dismissal, and calls each after the framework's own handling.
 */
package com.brisanor.lib_widgets.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of every dialog of the library: shows itself from an activity or a fragment and reports
 * its view creation and its dismissal.
 */
public class BaseDialogFragment extends DialogFragment {

    private OnDismissListener mOnDismissListener;
    private OnViewCreatedListener mOnViewCreatedListener;

    public void show(AppCompatActivity activity) {
        // getClass() gives the concrete subclass, so a subclass named Foo is shown under the tag
        // "Foo".
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void show(Fragment fragment) {
        // Uses the manager the fragment belongs to, so the fragment must already be added.
        show(fragment.getFragmentManager(), getClass().getSimpleName());
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
        mOnViewCreatedListener = onViewCreatedListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, with the finished view; only one listener is held, and a later setter
        // replaces it.
        if (mOnViewCreatedListener != null) {
            mOnViewCreatedListener.onViewCreated(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            // Called after super.onDismiss, so the fragment's own dismissal handling has already
            // run.
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }
}
