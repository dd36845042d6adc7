/*
 * Stand-in for loading-button-android
 * (br.com.simplepass.loadingbutton.customViews.CircularProgressButton), written from its callers: the
 * login layout's submit button, which the binding adapter starts and reverts with
 * startAnimation/revertAnimation while the login runs.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

/** A button that turns into a spinning circle while its work runs, and back when it ends. */
public class CircularProgressButton extends AppCompatButton implements ProgressButton {
    private static final long MORPH_DURATION = 300L;
    private static final long TURN_DURATION = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean inProgress;
    private boolean done;
    private ValueAnimator morphAnimator;
    private int initialWidth;
    private int initialLayoutWidth;
    private CharSequence initialText;
    private Drawable[] initialDrawables;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Morphs into the progress circle; nothing happens while it already is one. */
    public void startAnimation() {
        if (inProgress) {
            return;
        }
        if (morphAnimator != null || done) {
            // Still growing back (or showing done): finish that first, so the real text is saved.
            stopMorphAnimation();
            recoverInitialState();
        }
        saveInitialState();
        hideInitialState();
        setClickable(false);
        inProgress = true;
        done = false;
        startMorphAnimation();
        invalidate();
    }

    /** Turns the circle back into the button with its text. */
    public void revertAnimation() {
        if (!inProgress && !done) {
            return;
        }
        stopProgressAnimation();
        done = false;
        startMorphRevertAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inProgress) {
            drawProgress(canvas);
        } else if (done) {
            drawDoneAnimation(canvas);
        }
    }

    @Override
    public void saveInitialState() {
        initialWidth = getWidth();
        ViewGroup.LayoutParams params = getLayoutParams();
        initialLayoutWidth = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        initialText = getText();
        initialDrawables = getCompoundDrawables();
    }

    @Override
    public void hideInitialState() {
        setText(null);
        setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void recoverInitialState() {
        setText(initialText);
        if (initialDrawables != null) {
            setCompoundDrawables(initialDrawables[0], initialDrawables[1], initialDrawables[2], initialDrawables[3]);
        }
        setWidthParam(initialLayoutWidth);
        setClickable(true);
    }

    @Override
    public void startMorphAnimation() {
        morphWidth(getWidth(), getHeight(), false);
    }

    @Override
    public void stopMorphAnimation() {
        if (morphAnimator != null) {
            morphAnimator.cancel();
            morphAnimator = null;
        }
    }

    @Override
    public void startMorphRevertAnimation() {
        morphWidth(getWidth(), initialWidth, true);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        float stroke = getHeight() / 12f;
        float size = Math.min(getWidth(), getHeight()) - 4 * stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getCurrentTextColor());
        float start = 360f * (SystemClock.uptimeMillis() % TURN_DURATION) / TURN_DURATION;
        canvas.drawArc(arcBounds, start, 270f, false, paint);
        postInvalidateOnAnimation();
    }

    @Override
    public void stopProgressAnimation() {
        inProgress = false;
        invalidate();
    }

    @Override
    public void drawDoneAnimation(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getCurrentTextColor());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 3f, paint);
    }

    @Override
    public void startRevealAnimation() {
        inProgress = false;
        done = true;
        invalidate();
    }

    /** Animates the width in pixels; at the end of a revert the initial state comes back. */
    private void morphWidth(int from, int to, final boolean revert) {
        stopMorphAnimation();
        if (from <= 0 || to <= 0) {
            // Not laid out yet: nothing to animate.
            if (revert) {
                recoverInitialState();
            }
            return;
        }
        morphAnimator = ValueAnimator.ofInt(from, to);
        morphAnimator.setDuration(MORPH_DURATION);
        morphAnimator.addUpdateListener(animation -> setWidthParam((Integer) animation.getAnimatedValue()));
        final ValueAnimator animator = morphAnimator;
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (morphAnimator == animator) {
                    morphAnimator = null;
                }
                if (revert && !cancelled) {
                    recoverInitialState();
                }
            }
        });
        morphAnimator.start();
    }

    private void setWidthParam(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }
}
