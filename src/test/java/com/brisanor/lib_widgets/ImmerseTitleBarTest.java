/*
 * Exercises ImmerseTitleBar under Robolectric inside a started TestActivity. Each test builds the
 * bar either in code or from an AttributeSet. It then checks child views found by id, the bar's
 * background, the window's status-bar flags and measured sizes. The helpers record clicks into a
 * shared list, fetch TextViews, and measure at a fixed exact width. JUnit creates a new instance
 * for each test method, and setUp builds a fresh activity, so neither the click log nor window
 * flags carry over between tests.
 */
package com.brisanor.lib_widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisanor.lib_widgets.common.StatusBarUtil;
import com.brisanor.lib_widgets.titlebar.ImmerseTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImmerseTitleBarTest {

    private TestActivity activity;
    /**
     * Click log filled by record(); tests assert on its indices, so index 0 is the first click
     * performed.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it has a window and
        // decor view whose flags the bar can change.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Returns a listener that appends the given name on each click, letting a test check which
     * listener ran and in what order.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }

    private static TextView text(View bar, int id) {
        return (TextView) bar.findViewById(id);
    }

    /**
     * An EXACTLY width with an UNSPECIFIED height lets the bar pick its own height, which the
     * height and max-width assertions then compare against.
     */
    private static void measure(View bar, int width) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void fromCodeIsImmersiveAndLightAndBackFinishesTheActivity() {
        // The one-argument constructor takes no attributes; the assertions below show it defaults
        // to the light look and an immersive window.
        ImmerseTitleBar bar = new ImmerseTitleBar(activity);
        activity.setContentView(bar);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        assertTrue(statusBarHeight > 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // The placeholder takes the status bar height, and the measured height is that plus the
        // bar height, e.g. 24 + 48 = 72 px.
        assertEquals(statusBarHeight, bar.findViewById(R.id.fake_status_bar).getLayoutParams().height);
        measure(bar, 480);
        assertEquals(statusBarHeight + activity.getResources().getDimensionPixelSize(R.dimen.lib_tb_height),
                bar.getMeasuredHeight());

        assertEquals(activity.getResources().getColor(R.color.lib_tb_light_bg),
                ((ColorDrawable) bar.getBackground()).getColor());
        // The left text is hidden by default, leaving only the back image on the left.
        assertEquals(View.GONE, bar.findViewById(R.id.tv_left).getVisibility());
        // With no back listener set, clicking the back image finishes the host activity.
        bar.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromXmlAttributesWithGivenListeners() {
        // Attribute values are strings parsed as inflation would: "22px" as a dimension, "dark"
        // and "left" as enum names, the colour as a hex ARGB literal.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lib_tb_theme, "dark")
                .addAttribute(R.attr.lib_tb_title, "Home")
                .addAttribute(R.attr.lib_tb_titleTextSize, "22px")
                .addAttribute(R.attr.lib_tb_titleAlign, "left")
                .addAttribute(R.attr.lib_tb_leftTextVisible, "true")
                .addAttribute(R.attr.lib_tb_leftText, "Back")
                .addAttribute(R.attr.lib_tb_leftTextColor, "#FFFF0000")
                .build();
        ImmerseTitleBar bar = new ImmerseTitleBar(activity, attrs);

        assertEquals("Home", text(bar, R.id.tv_title).getText().toString());
        // getTextSize returns pixels, so the "22px" value reads back as 22 with no density
        // scaling.
        assertEquals(22f, text(bar, R.id.tv_title).getTextSize(), 0.01);
        assertEquals(Color.WHITE, text(bar, R.id.tv_title).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.lib_tb_dark_bg),
                ((ColorDrawable) bar.getBackground()).getColor());
        // The dark theme leaves the light-status-bar flag clear, so the system draws light status
        // icons.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) bar.getTitleLayoutView().getLayoutParams();
        // A left-aligned title is placed to the right of the left text; the RIGHT_OF rule holds
        // the anchor view's id.
        assertEquals(R.id.tv_left, titleParams.getRules()[RelativeLayout.RIGHT_OF]);
        assertEquals("Back", text(bar, R.id.tv_left).getText().toString());
        assertEquals(0xFFFF0000, text(bar, R.id.tv_left).getCurrentTextColor());

        // Both setters return the bar, allowing the chain; a back listener replaces the default
        // finish, which the last assertion checks.
        bar.setLeftTextOnClickListener(record("left")).setBackImageOnClickListener(record("back"));
        bar.findViewById(R.id.tv_left).performClick();
        bar.findViewById(R.id.iv_back).performClick();
        assertEquals("left", calls.get(0));
        assertEquals("back", calls.get(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setThemeSwitchesTemplatesKeepingACustomBackgroundAndSetStyleMerges() {
        ImmerseTitleBar bar = new ImmerseTitleBar(activity);
        // The right item is added before the theme change, so the check below shows setTheme also
        // recolours existing right items.
        bar.addRightViewItems(new ImmerseTitleBar.SimpleRightViewItem("Share", record("share")));
        // Theme 1 gives the dark template: white title and right-item text on the dark background
        // colour.
        bar.setTheme(1);
        assertEquals(Color.WHITE, text(bar, R.id.tv_title).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) bar.getRightViewItem(0)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.lib_tb_dark_bg),
                ((ColorDrawable) bar.getBackground()).getColor());

        ColorDrawable custom = new ColorDrawable(Color.MAGENTA);
        bar.setBackground(custom);
        // A background set by the caller survives a theme switch; theme 2 changes the text colour
        // but getBackground still returns the same object.
        bar.setTheme(2);
        assertSame(custom, bar.getBackground());
        assertNotEquals(Color.WHITE, text(bar, R.id.tv_title).getCurrentTextColor());

        // The test style supplies the title and a visible left text; the assertions show these are
        // applied onto the existing bar.
        bar.setStyle(R.style.TestTitleBarStyle);
        assertEquals("Styled", text(bar, R.id.tv_title).getText().toString());
        assertEquals("Back", text(bar, R.id.tv_left).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_left).getVisibility());
    }

    @Test
    public void rightItemsAreAddedWithTheirListeners() {
        ImmerseTitleBar bar = new ImmerseTitleBar(activity);
        View plain = new View(activity);
        // Three item forms: an image resource with a listener, a text whose size 30 reads back as
        // 30 from getTextSize, and an empty item with neither text nor image.
        bar.addRightViewItems(new ImmerseTitleBar.SimpleRightViewItem(R.drawable.lib_tb_back_white, record("image")),
                new ImmerseTitleBar.SimpleRightViewItem("Edit", 30, record("text")),
                new ImmerseTitleBar.SimpleRightViewItem());
        // A plain View added directly still gets the left margin used between right items.
        bar.addRightViewItems(plain);

        assertTrue(bar.getRightViewItem(0) instanceof ImageView);
        TextView edit = (TextView) bar.getRightViewItem(1);
        assertEquals("Edit", edit.getText().toString());
        assertEquals(30f, edit.getTextSize(), 0.01);
        // the empty item is skipped
        assertSame(plain, bar.getRightViewItem(2));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.lib_tb_rightview_padding);
        // Right items receive the padding dimension as a left margin, so their layout params must
        // be MarginLayoutParams.
        assertEquals(padding, ((ViewGroup.MarginLayoutParams) plain.getLayoutParams()).leftMargin);

        bar.getRightViewItem(0).performClick();
        edit.performClick();
        assertEquals("image", calls.get(0));
        assertEquals("text", calls.get(1));
    }

    @Test
    public void centredTitleWithAnImageLeavesRoomForTheImage() {
        // The title is longer than the bar, so the max-width limit takes effect; the title image
        // and its left margin take part of the centred space.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lib_tb_title, "A title far too long to fit between the items at the sides of the bar")
                .addAttribute(R.attr.lib_tb_titleImage, "@drawable/lib_tb_back_black")
                .addAttribute(R.attr.lib_tb_titleImageMarginLeft, "6px")
                .build();
        ImmerseTitleBar bar = new ImmerseTitleBar(activity, attrs);
        bar.addRightViewItems(new ImmerseTitleBar.SimpleRightViewItem("Share", record("share")));
        measure(bar, 480);

        int left = bar.findViewById(R.id.iv_back).getMeasuredWidth();
        int right = bar.findViewById(R.id.ll_right).getMeasuredWidth();
        ImageView image = bar.getTitleImageView();
        // A centred title gets equal room on both sides, so the wider of the left and right groups
        // counts twice before the image and its 6 px margin are removed, e.g. left 48, right 60,
        // image 24 gives 480 - 120 - 24 - 6 = 330.
        int expected = 480 - 2 * Math.max(left, right) - image.getMeasuredWidth() - 6;
        assertTrue(image.getMeasuredWidth() > 0);
        assertEquals(expected, text(bar, R.id.tv_title).getMaxWidth());
    }
}
