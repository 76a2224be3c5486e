/*
 * Robolectric tests of the library's dialogs and of LoadingView. Each test shows a dialog on a
 * TestActivity, drains the main looper, and then reads texts, sizes, colours and window attributes
 * from the inflated views. Clicks go through performClick followed by another idle, so that
 * dismissals take effect. Listeners append names to the calls list, whose order shows which
 * callback ran. BaseWidgetDialog keeps its custom style and UI config in static state, so an
 * @After hook resets both; otherwise a test that changes them would leak into the next.
 */
package com.brisanor.lib_widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.dialog.AlertDialog;
import com.brisanor.lib_widgets.dialog.BaseWidgetDialog;
import com.brisanor.lib_widgets.dialog.BottomPopCustomDialog;
import com.brisanor.lib_widgets.dialog.ConfirmCustomDialog;
import com.brisanor.lib_widgets.dialog.ConfirmDialog;
import com.brisanor.lib_widgets.dialog.CustomDialog;
import com.brisanor.lib_widgets.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private TestActivity activity;
    /**
     * JUnit builds a new instance for each test method, so the list starts empty and indexes such
     * as calls.get(0) refer to the current test only.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void resetSharedLook() {
        // The style id and the config are static and shared by every dialog shown later in the
        // process; resetting both keeps the result independent of test order.
        BaseWidgetDialog.setDialogCustomUiStyle(0);
        // A fresh DialogCustomUIConfig brings back default colours that setters or a style may
        // have changed during the test.
        BaseWidgetDialog.DIALOG_CUSTOM_UI_CONFIG = new BaseWidgetDialog.DialogCustomUIConfig();
    }

    private static void idle() {
        // Runs the work posted to the main looper: fragment transactions from show() and
        // dismissals from clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(DialogFragment dialog, int id) {
        return (TextView) dialog.getView().findViewById(id);
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }

    private static boolean showing(DialogFragment dialog) {
        // getDialog() can be null once the fragment is dismissed, so it is checked before
        // isShowing.
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void alertDialogShowsTextsAndOkDismissesThenCallsListeners() {
        AlertDialog dialog = new AlertDialog.Builder().title("Title").msg("Message")
                .okButtonText("Fine").msgGravity(Gravity.LEFT)
                .onOkBtnClickListener(record("ok"))
                .onDismissListener(new com.brisanor.lib_widgets.dialog.BaseDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface d) {
                        calls.add("dismiss");
                    }
                }).build();
        dialog.show(activity);
        idle();

        assertTrue(showing(dialog));
        assertEquals("Title", text(dialog, R.id.tv_title).getText().toString());
        assertEquals("Message", text(dialog, R.id.tv_msg).getText().toString());
        // Masking with LEFT tests that flag alone, since the gravity may also carry vertical bits.
        assertEquals(Gravity.LEFT, text(dialog, R.id.tv_msg).getGravity() & Gravity.LEFT);
        assertEquals("Fine", text(dialog, R.id.btn_ok).getText().toString());

        text(dialog, R.id.btn_ok).performClick();
        idle();
        // The single OK click is expected to dismiss the dialog and to fire both callbacks; only
        // membership is checked, not order.
        assertFalse(showing(dialog));
        assertTrue(calls.contains("ok"));
        assertTrue(calls.contains("dismiss"));
    }

    @Test
    public void alertDialogWithoutTitleOrOkTextUsesNoTitleLayoutAndDefaultText() {
        // An empty title is expected to count as no title.
        AlertDialog dialog = new AlertDialog.Builder().title("").msg("Only message").build();
        dialog.show(activity);
        idle();

        assertEquals(View.GONE, text(dialog, R.id.tv_title).getVisibility());
        TextView msg = text(dialog, R.id.tv_msg);
        // With no title, the message is expected to take the no-title top margin and the shared
        // config's no-title colour.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.lib_dialog_no_title_msg_margin_top),
                ((LinearLayout.LayoutParams) msg.getLayoutParams()).topMargin);
        assertEquals(BaseWidgetDialog.DIALOG_CUSTOM_UI_CONFIG.getNoTitleMsgTextColor(), msg.getCurrentTextColor());
        // "OK" is the expected default button text when none is given.
        assertEquals("OK", text(dialog, R.id.btn_ok).getText().toString());
    }

    @Test
    public void confirmDialogFromBuilderShowsConfigAndEachButtonDismissesThenCalls() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder().title("Delete?").msg("It is gone for good")
                .negativeBtnText("No").positiveBtnText("Yes")
                .titleTextSizePx(30).msgTextSizePx(20).btnTextSizePx(0)
                .titleTextColor(0xFF010203).positiveBtnTextColor(0xFF112233)
                .onNegativeClickListener(record("negative")).onPositiveClickListener(record("positive"));
        ConfirmDialog dialog = builder.build();
        dialog.show(activity);
        idle();

        assertEquals("Delete?", text(dialog, R.id.tv_title).getText().toString());
        // getTextSize returns px, so sizes set in px read back unchanged: 30 for the title and 20
        // for the message.
        assertEquals(30f, text(dialog, R.id.tv_title).getTextSize(), 0.01);
        assertEquals(0xFF010203, text(dialog, R.id.tv_title).getCurrentTextColor());
        assertEquals(20f, text(dialog, R.id.tv_msg).getTextSize(), 0.01);
        // 0 is applied to the buttons, unlike the title and message sizes
        assertEquals(0f, text(dialog, R.id.btn_negative).getTextSize(), 0.01);
        assertEquals(0xFF112233, text(dialog, R.id.btn_positive).getCurrentTextColor());
        // The negative button, given no colour of its own, is expected to use the shared config's
        // colour.
        assertEquals(BaseWidgetDialog.DIALOG_CUSTOM_UI_CONFIG.getNegativeBtnTextColor(),
                text(dialog, R.id.btn_negative).getCurrentTextColor());

        text(dialog, R.id.btn_positive).performClick();
        idle();
        assertFalse(showing(dialog));
        assertEquals("positive", calls.get(0));

        // Building again from the same builder gives a new dialog with the same listeners, used
        // here to test the other button.
        ConfirmDialog second = builder.build();
        second.show(activity);
        idle();
        text(second, R.id.btn_negative).performClick();
        idle();
        assertFalse(showing(second));
        // Index 1, because the first dialog's positive click holds index 0.
        assertEquals("negative", calls.get(1));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void confirmDialogFromConfigAlignsButtonsRightAndShowsFromFragment() {
        // A fragment with no view, added with commitNow, is attached at once, so show(Fragment)
        // finds its fragment manager.
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        ConfirmDialog dialog = ConfirmDialog.newInstance(new ConfirmDialog.ConfirmDialogConfig()
                .setMsg("No title here").setNegativeBtnText("Cancel").setPositiveBtnText("Go")
                .setBtnAlignRight(true).setPositiveClick(record("go")));
        dialog.show(host);
        idle();

        assertTrue(showing(dialog));
        assertEquals(View.GONE, text(dialog, R.id.tv_title).getVisibility());
        assertEquals(BaseWidgetDialog.DIALOG_CUSTOM_UI_CONFIG.getNoTitleMsgTextColor(),
                text(dialog, R.id.tv_msg).getCurrentTextColor());
        // the right-aligned layout: buttons wrap their text at the end of the row
        TextView go = text(dialog, R.id.btn_positive);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, go.getLayoutParams().width);
        go.performClick();
        idle();
        assertFalse(showing(dialog));
        assertEquals("go", calls.get(0));
    }

    @Test
    public void confirmCustomDialogPutsContentAboveButtonsAndCallsBackWithIt() {
        final EditText input = new EditText(activity);
        final List<View> seen = new ArrayList<>();
        ConfirmCustomDialog.OnBtnClickListener listener = new ConfirmCustomDialog.OnBtnClickListener() {
            @Override
            public void onClick(DialogFragment d, View contentView) {
                seen.add(contentView);
            }
        };
        ConfirmCustomDialog dialog = new ConfirmCustomDialog.Builder().contentView(input)
                .positiveBtnText("Save").onPositiveClick(listener).onNegativeClick(listener).build();
        dialog.show(activity);
        idle();

        ViewGroup root = (ViewGroup) dialog.getView();
        // The given content view is expected as the root's first child, above the buttons, with no
        // title view in the layout.
        assertSame(input, root.getChildAt(0));
        assertNull(root.findViewById(R.id.tv_title));
        assertEquals("Save", text(dialog, R.id.btn_positive).getText().toString());

        text(dialog, R.id.btn_positive).performClick();
        idle();
        // The test expects the positive click to leave the dialog showing, while the negative
        // click dismisses it; both hand the content view to the listener.
        assertTrue(showing(dialog));
        assertSame(input, seen.get(0));

        text(dialog, R.id.btn_negative).performClick();
        idle();
        assertFalse(showing(dialog));
        assertSame(input, seen.get(1));
    }

    @Test
    public void confirmCustomDialogInflatesItsLayoutIdAndAlignsButtonsRight() {
        // lib_bottom_pop serves as any layout to inflate; its fl_content shows that it became the
        // first child.
        ConfirmCustomDialog dialog = new ConfirmCustomDialog.Builder().layoutId(R.layout.lib_bottom_pop)
                .btnAlignRight(true).build();
        dialog.show(activity);
        idle();
        assertTrue(((ViewGroup) dialog.getView()).getChildAt(0).findViewById(R.id.fl_content) != null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text(dialog, R.id.btn_positive).getLayoutParams().width);
    }

    @Test
    public void dialogsRecreatedWithoutTheirContentDismissThemselves() {
        // A separate controller is built so that recreate() can be called on it.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        new ConfirmCustomDialog.Builder().contentView(new TextView(controller.get())).build().show(controller.get());
        new CustomDialog().setCustomView(new TextView(controller.get())).show(controller.get());
        idle();
        // Both dialogs hold views made in code, which a recreation cannot rebuild from saved
        // state.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());

        controller.recreate();
        idle();
        // After recreation, the restored dialogs are expected to remove themselves, leaving the
        // manager with no fragments.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void customDialogsShowTheirViewAtTheGivenSize() {
        TextView content = new TextView(activity);
        CustomDialog dialog = new CustomDialog().setCustomView(content)
                .setWindowWidthDp(200f).setWindowHeightPx(150);
        dialog.show(activity);
        idle();
        // CustomDialog is expected to use the given view itself as its root.
        assertSame(content, dialog.getView());
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(SystemUtil.dp2px(200f), params.width);
        assertEquals(150, params.height);

        BottomPopCustomDialog bottom = new BottomPopCustomDialog();
        bottom.setLayoutId(R.layout.lib_dialog_alert);
        bottom.show(activity);
        idle();
        assertTrue(bottom.getView().findViewById(R.id.btn_ok) != null);
        params = bottom.getDialog().getWindow().getAttributes();
        assertEquals(SystemUtil.getScreenPixels()[0], params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Bottom pop dialogs are expected to use the BottomPopAnim window animation.
        assertEquals(R.style.BottomPopAnim, params.windowAnimations);
    }

    @Test
    public void loadingDialogAppliesSettersOverItsDefaultsAndAnimates() {
        // Each setter returns the dialog, so the whole configuration fits in one chained
        // expression.
        LoadingDialog dialog = new LoadingDialog().setMsg("Loading").setMsgColor(0xFF0000FF)
                .setWindowWidthPx(250).setLoadingViewWidthPx(30).setDefaultLoadingViewIndicatorColor(0xFF00FF00);
        dialog.show(activity);
        idle();

        assertEquals("Loading", text(dialog, R.id.tv_msg).getText().toString());
        assertEquals(0xFF0000FF, text(dialog, R.id.tv_msg).getCurrentTextColor());
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(250, params.width);
        // No height is set, so it is expected to come from the loading window height dimen.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.lib_dialog_loading_window_height), params.height);
        LoadingView loadingView = (LoadingView) dialog.getView().findViewById(R.id.loadingView);
        assertEquals(30, loadingView.getLayoutParams().width);

        // without a drawable it draws its arc in the indicator colour, and it turns while shown
        final List<Integer> arcColors = new ArrayList<>();
        // This Canvas subclass records the colour of each drawArc instead of drawing. draw()
        // reaches LoadingView.onDraw, which calls drawArc only when no drawable is set.
        loadingView.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcColors.add(paint.getColor());
            }
        });
        // The cast unboxes the Integer; leaving it boxed would make the call between
        // assertEquals(long, long) and assertEquals(Object, Object) ambiguous.
        assertEquals(0xFF00FF00, (int) arcColors.get(0));
        // Advances the looper clock by 300 ms, about 108 degrees of the linear 360-degree, 1000 ms
        // turn, so the rotation has left 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(0f, loadingView.getRotation(), 0.01f);
    }

    @Test
    public void loadingDialogReadsItsCustomStyleAndTakesACustomLoadingView() {
        View custom = new View(activity);
        // The custom view is expected to replace the LoadingView entirely, so no view with the
        // loadingView id remains.
        LoadingDialog dialog = new LoadingDialog().setCustomStyle(R.style.TestLoadingStyle)
                .setCustomLoadingView(custom, null);
        dialog.show(activity);
        idle();

        // The message, its colour and the 200 px window width are all expected to come from
        // TestLoadingStyle.
        assertEquals("From style", text(dialog, R.id.tv_msg).getText().toString());
        assertEquals(0xFF00FF00, text(dialog, R.id.tv_msg).getCurrentTextColor());
        assertEquals(200, dialog.getDialog().getWindow().getAttributes().width);
        assertSame(custom, ((ViewGroup) dialog.getView()).getChildAt(0));
        assertNull(dialog.getView().findViewById(R.id.loadingView));

        LoadingDialog styled = new LoadingDialog().setCustomStyle(R.style.TestLoadingStyle);
        styled.show(activity);
        idle();
        LoadingView loadingView = (LoadingView) styled.getView().findViewById(R.id.loadingView);
        // Without a custom view, the style is expected to give the LoadingView a drawable, which
        // sends onDraw down the ImageView path.
        assertTrue(loadingView.getDrawable() != null);
    }

    @Test
    public void dialogWidthIsEightyPercentOfTheScreenByDefault() {
        AlertDialog dialog = new AlertDialog.Builder().title("T").msg("M").build();
        dialog.show(activity);
        idle();
        // The int cast truncates: a 1080 px screen gives 864, and a 1079 px screen gives 863.2,
        // truncated to 863.
        assertEquals((int) (SystemUtil.getScreenPixels()[0] * 0.8),
                dialog.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void sharedStyleAndPositiveColorChangeDialogsShownAfterThem() {
        // Set before the dialog is built and shown, so the style is in effect when it attaches;
        // the @After hook resets it.
        BaseWidgetDialog.setDialogCustomUiStyle(R.style.TestDialogStyle);
        AlertDialog dialog = new AlertDialog.Builder().title("T").msg("M").build();
        dialog.show(activity);
        idle();

        assertEquals(300, dialog.getDialog().getWindow().getAttributes().width);
        assertEquals("Got it", text(dialog, R.id.btn_ok).getText().toString());
        assertEquals(0xFFFF0000, text(dialog, R.id.btn_ok).getCurrentTextColor());
        // The dialog's root background is expected to be a ColorDrawable in the style's colour.
        assertEquals(0xFF123456, ((ColorDrawable) dialog.getView().getBackground()).getColor());
        assertEquals(5f, text(dialog, R.id.tv_msg).getLineSpacingExtra(), 0.01);
        // the press colour turns the button's selector into pressed and normal shapes
        StateListDrawable background = (StateListDrawable) text(dialog, R.id.btn_ok).getBackground();
        // The pressed state selects the press-colour shape, and an empty state array selects the
        // normal shape.
        background.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(0xFF00FF00, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
        background.setState(new int[0]);
        assertEquals(0xFF123456, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
        // the resource itself keeps its colour for everyone else
        assertEquals(activity.getResources().getColor(R.color.lib_dialog_bg), ((GradientDrawable) activity.getResources()
                .getDrawable(R.drawable.lib_dialog_btn_bg)).getColor().getDefaultColor());

        // the style is merged on every attach, so it would win over the colour set in code
        BaseWidgetDialog.setDialogCustomUiStyle(0);
        // A colour set in code is expected to apply to dialogs shown afterwards, here the positive
        // button of a ConfirmDialog.
        BaseWidgetDialog.setDialogPositiveColor(0xFF00AA00);
        ConfirmDialog confirm = new ConfirmDialog.Builder().title("T").msg("M").build();
        confirm.show(activity);
        idle();
        assertEquals(0xFF00AA00, text(confirm, R.id.btn_positive).getCurrentTextColor());
    }
}
