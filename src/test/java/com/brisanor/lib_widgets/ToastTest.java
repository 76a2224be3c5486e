/*
 * Checks ToastUtil's typed, default, filtered and common toasts and the default methods of
 * WidgetLibUiUnifiedInterface under Robolectric. Each check first drains the main looper with
 * idle() and then reads what ShadowToast recorded. The common custom style is held statically by
 * ToastUtil, so an After hook resets it to keep one test's style out of the next.
 */
package com.brisanor.lib_widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisanor.lib_widgets.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetCommonStyle() {
        // Passing 0 clears the static style so later tests see the unstyled common toast.
        ToastUtil.setCommonCustomToastStyle(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so toasts posted there are shown before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView latestView() {
        // Typed and common toasts carry a TextView as their whole view; the cast depends on that.
        return (TextView) ShadowToast.getLatestToast().getView();
    }

    private static int backgroundColor(TextView view) {
        // The toast background is a GradientDrawable; the default colour of its colour state list
        // is the one compared.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void typedToastsShowTheTextInALookOfTheirOwn() {
        // Four distinct entries after the loop mean every type got its own background colour.
        Set<Integer> colors = new HashSet<>();
        int[] types = {ToastUtil.TOAST_SUCCESS, ToastUtil.TOAST_ERROR, ToastUtil.TOAST_WARNING, ToastUtil.TOAST_INFO};
        for (int type : types) {
            ToastUtil.showToast(app, "typed " + type, type);
            idle();
            assertEquals("typed " + type, latestView().getText().toString());
            colors.add(backgroundColor(latestView()));
        }
        assertEquals(4, colors.size());

        // any other type shows as info
        ToastUtil.showToast(app, "odd", 42);
        idle();
        assertEquals(app.getResources().getColor(R.color.lib_toast_info), backgroundColor(latestView()));

        // The default toast is checked by text only, with no custom view or colour.
        ToastUtil.showDefaultToast("plain");
        idle();
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filteredToastsHoldBackTheSameTextWithinTheInterval() throws InterruptedException {
        ToastUtil.showFilteredToast(app, "saved", ToastUtil.TOAST_SUCCESS);
        // The second identical text inside the filter interval is dropped, so only one toast is
        // counted.
        ToastUtil.showFilteredToast(app, "saved", ToastUtil.TOAST_SUCCESS);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // A different text passes the filter even right after the first.
        ToastUtil.showFilteredToast(app, "other", ToastUtil.TOAST_SUCCESS);
        idle();
        assertEquals(2, ShadowToast.shownToastCount());

        ToastUtil.showFilteredDefaultToast("again");
        ToastUtil.showFilteredDefaultToast("again");
        idle();
        // The default filtered variant filters the same way: two calls with "again" add only one
        // toast, bringing the count to 3.
        assertEquals(3, ShadowToast.shownToastCount());

        // the record is kept in wall-clock time: let a one-second interval pass
        Thread.sleep(1100);
        // The last argument sets a one-second interval, so after sleeping 1.1 s the same text
        // shows again and the count reaches 4.
        ToastUtil.showFilteredDefaultToast("again", Toast.LENGTH_SHORT, 1);
        idle();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void commonToastTakesTheStyleAndTheCustomUi() {
        // The test style sets a text colour, a size of 30 and a long duration, each read back
        // below.
        ToastUtil.setCommonCustomToastStyle(R.style.TestToastStyle);
        ToastUtil.showCommonToast("common");
        idle();
        assertEquals("common", latestView().getText().toString());
        assertEquals(0xFF00FF00, latestView().getCurrentTextColor());
        assertEquals(30f, latestView().getTextSize(), 0.01);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // The callback receives the toast view, and its colour wins over the style's colour.
        ToastUtil.showCommonToast("adjusted", new WidgetToast.CommonToastCustomUi() {
            @Override
            public void customUi(View toastView) {
                ((TextView) toastView).setTextColor(0xFF0000FF);
            }
        });
        idle();
        assertEquals("adjusted", latestView().getText().toString());
        assertEquals(0xFF0000FF, latestView().getCurrentTextColor());
    }

    @Test
    public void unifiedInterfaceShowsToastsAndTheLoadingDialog() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // An anonymous class with no overrides, so only the interface's default methods run.
        WidgetLibUiUnifiedInterface ui = new WidgetLibUiUnifiedInterface() {
        };
        ui.showToast(activity, "hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        ui.showToast(activity, R.string.lib_dialog_okbtn_text);
        idle();
        // The resource overload resolves the string id through the context; the test resource
        // reads "OK".
        assertEquals("OK", ShadowToast.getTextOfLatestToast());

        DialogFragment fromActivity = ui.getLoadingDialog(activity);
        // DialogFragment.show commits a fragment transaction, so idle() runs it before the dialog
        // and its view are read.
        ui.showLoadingDialog(activity, fromActivity, "Loading");
        idle();
        assertTrue(fromActivity.getDialog().isShowing());
        assertEquals("Loading", ((TextView) fromActivity.getView().findViewById(R.id.tv_msg)).getText().toString());

        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        DialogFragment fromFragment = ui.getLoadingDialog(activity);
        // A second call returns a dialog that is not equal to the first.
        assertNotEquals(fromActivity, fromFragment);
        // Showing from a fragment uses that fragment as host; the message lands in the same tv_msg
        // view.
        ui.showLoadingDialog(fragment, fromFragment, "Still loading");
        idle();
        assertTrue(fromFragment instanceof LoadingDialog);
        assertEquals("Still loading", ((TextView) fromFragment.getView().findViewById(R.id.tv_msg)).getText().toString());
    }
}
