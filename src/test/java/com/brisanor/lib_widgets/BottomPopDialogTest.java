/*
 * Robolectric tests of BottomPopDialog. Each test builds the dialog through its Builder, shows it
 * on a fresh TestActivity, drains the main looper, and then reads the inflated views and the
 * dialog window's attributes. The cases cover the default full-width bottom placement and
 * dismissal by the left text; a hidden left text with a replaced right listener, gravity, width
 * and layout id; and a style whose absent attributes fall back to the library resources.
 */
package com.brisanor.lib_widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisanor.lib_utils.SystemUtil;
import com.brisanor.lib_widgets.dialog.BaseDialogFragment;
import com.brisanor.lib_widgets.pop.BottomPopDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomPopDialogTest {

    private TestActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so a dialog fragment can be
        // committed to it.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private static void idle() {
        // Showing a DialogFragment commits a transaction posted to the main looper; idling runs
        // it, and any dismissal a click caused, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(BottomPopDialog dialog, int id) {
        // Valid only after show and idle, once the fragment's view exists.
        return (TextView) dialog.getView().findViewById(id);
    }

    @Test
    public void showsTitleTextsAndContentAtTheBottomAndLeftDismisses() {
        final List<View> created = new ArrayList<>();
        TextView content = new TextView(activity);
        BottomPopDialog dialog = new BottomPopDialog.Builder().title("Pay").leftTitleText("Close")
                .rightTitleText("Done").contentView(content)
                .onViewCreatedListener(new BaseDialogFragment.OnViewCreatedListener() {
                    @Override
                    public void onViewCreated(View view) {
                        created.add(view);
                    }
                }).build();
        dialog.show(activity);
        idle();

        // The test expects the title wrapped in dashes, "- Pay -", rather than the bare text
        // passed to title().
        assertEquals("- Pay -", text(dialog, R.id.tv_title).getText().toString());
        assertEquals("Close", text(dialog, R.id.tv_left).getText().toString());
        assertEquals("Done", text(dialog, R.id.tv_right).getText().toString());
        assertSame(content, dialog.getContentView());
        // The listener receives the same root view that getView returns.
        assertSame(dialog.getView(), created.get(0));
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        // With no windowWidthPx, the window is expected to span the full screen width that
        // SystemUtil reports.
        assertEquals(SystemUtil.getScreenPixels()[0], params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);

        text(dialog, R.id.tv_left).performClick();
        idle();
        // Either the dialog object is gone or it is hidden; both count as dismissed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void hiddenTextsGivenListenersGravityWidthAndLayoutId() {
        final List<String> calls = new ArrayList<>();
        BottomPopDialog dialog = new BottomPopDialog.Builder().leftTextVisible(false)
                .rightTitleOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calls.add("right");
                    }
                })
                .contentViewLayoutId(R.layout.lib_dialog_alert).gravity(Gravity.CENTER).windowWidthPx(200).build();
        dialog.show(activity);
        idle();

        // INVISIBLE rather than GONE, so the hidden text still takes up its space in the bar.
        assertEquals(View.INVISIBLE, text(dialog, R.id.tv_left).getVisibility());
        // The content is inflated from lib_dialog_alert, recognised by its OK button.
        assertTrue(dialog.getContentView().findViewById(R.id.btn_ok) != null);
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(200, params.width);
        assertEquals(Gravity.CENTER, params.gravity);

        // a given listener replaces the dismissing one
        text(dialog, R.id.tv_right).performClick();
        idle();
        assertEquals("right", calls.get(0));
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void styleSetsItsAttributesAndTheRestKeepTheirDefaults() {
        BottomPopDialog dialog = new BottomPopDialog.Builder().title("Pay").style(R.style.TestBottomPopStyle).build();
        dialog.show(activity);
        idle();

        // TestBottomPopStyle is expected to give a 60 px title bar, red left text and a 20 px
        // title size.
        assertEquals(60, dialog.getView().findViewById(R.id.rl_title_bar).getLayoutParams().height);
        assertEquals(0xFFFF0000, text(dialog, R.id.tv_left).getCurrentTextColor());
        assertEquals(20f, text(dialog, R.id.tv_title).getTextSize(), 0.01);
        // left out of the style: the defaults
        assertEquals(activity.getResources().getColor(R.color.lib_dialog_positive_color),
                text(dialog, R.id.tv_right).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.lib_dialog_title_text_color),
                text(dialog, R.id.tv_title).getCurrentTextColor());
        // The content background comes from the defaults bean, a colour drawable of lib_dialog_bg.
        assertEquals(activity.getResources().getColor(R.color.lib_dialog_bg),
                ((ColorDrawable) dialog.getView().findViewById(R.id.fl_content).getBackground()).getColor());
    }
}
