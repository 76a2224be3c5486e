/*
 * A spinning progress indicator. While the view is attached to a window, an ObjectAnimator turns
 * the whole view's rotation from 0 to 360 degrees once a second, at constant speed and without
 * end; detaching cancels it. When a drawable is set, drawing is left to ImageView; otherwise a
 * 270-degree arc is stroked with the shared paint, whose colour starts from a resource and can be
 * replaced at runtime.
 */
package com.brisanor.lib_widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Loading indicator of LoadingDialog: turns its drawable, or without one an arc drawn in the
 * loading animation colour, for as long as it is attached to a window.
 */
public class LoadingView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private ObjectAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.lib_dialog_loadingView_primaryColor));
    }

    public void setLoadingAnimationColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach, so a view that is detached and attached again
        // spins again after the previous animator was cancelled.
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // mAnimator is assigned only in onAttachedToWindow, so this step relies on detach always
        // following an attach.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        // The stroke is a tenth of the shorter side, and the oval is inset by that stroke. For
        // example, a 100x80 px view gives stroke 8 and an oval from (8,8) to (92,72), so the
        // round-capped stroke stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mArcBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mArcBounds, 0, 270, false, mPaint);
    }
}
