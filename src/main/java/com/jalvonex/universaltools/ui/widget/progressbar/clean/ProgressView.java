/*
 * Draws the memory ring: a full background circle, an arc whose sweep is mProgress percent, the
 * percent text and a size line. updateProgress feeds the figures. cleaning() takes over mProgress
 * with an animator and ignores updates until reset() clears that animator, even after the sweep
 * has ended. Listener calls follow the animator's start and end.
 */
package com.jalvonex.universaltools.ui.widget.progressbar.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.universaltools.R;

/**
 * The home screen's memory ring: the used share as an arc with its percent, and the used/total
 * size below. cleaning() sweeps the ring down to empty and back, telling the CleanListener when
 * the sweep starts and ends.
 */
public class ProgressView extends View {

    /**
     * This is the length of the whole down-and-up sweep, in milliseconds.
     */
    private static final long CLEANING_DURATION = 1500;

    public interface CleanListener {
        void start();

        void end();
    }

    /**
     * The paints are built once here rather than in onDraw, which runs on every frame.
     */
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPercentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /**
     * This is a percent used as both the arc sweep and the text, so 0 to 100 covers the full ring.
     */
    private int mProgress;
    private String mRamSize = "";
    private CleanListener mCleanListener;
    /**
     * A non-null animator means cleaning. It stays set after the sweep ends and is cleared only by
     * reset().
     */
    private ValueAnimator mCleaningAnimator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text sizes are given in dp and scaled by density, so 10dp is 30px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(10 * density);
        mRingPaint.setColor(getResources().getColor(R.color.progress_ring));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(getResources().getColor(R.color.white));
        mPercentPaint.setColor(getResources().getColor(R.color.white));
        mPercentPaint.setTextAlign(Paint.Align.CENTER);
        mPercentPaint.setTextSize(36 * density);
        mSizePaint.setColor(getResources().getColor(R.color.white));
        mSizePaint.setTextAlign(Paint.Align.CENTER);
        mSizePaint.setTextSize(12 * density);
    }

    public void setCleanListener(CleanListener listener) {
        mCleanListener = listener;
    }

    public void setRamSize(String ramSize) {
        mRamSize = ramSize;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Shows the used share, in percent. Ignored while cleaning, which drives the ring itself.
     */
    public void updateProgress(int progress) {
        // Figures arriving during the sweep or after it are ignored until reset().
        if (isCleaning()) return;
        mProgress = progress;
        invalidate();
    }

    public boolean isCleaning() {
        return mCleaningAnimator != null;
    }

    /**
     * Plays the cleaning sweep once; a second call while it plays is ignored.
     */
    public void cleaning() {
        if (isCleaning()) return;
        // Three values make the animator go down and back up: with mProgress 60, the ring sweeps
        // 60 to 0 to 60 over 1500 ms.
        mCleaningAnimator = ValueAnimator.ofInt(mProgress, 0, mProgress);
        mCleaningAnimator.setDuration(CLEANING_DURATION);
        mCleaningAnimator.addUpdateListener(animation -> {
            // The animator's value replaces mProgress on each frame, so onDraw follows the sweep.
            mProgress = (int) animation.getAnimatedValue();
            invalidate();
        });
        mCleaningAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // start() is called when the animator actually begins, not when cleaning() is
                // called.
                if (mCleanListener != null) mCleanListener.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // end() is called after the ring has returned to its starting value, and
                // isCleaning() still returns true at that point.
                if (mCleanListener != null) mCleanListener.end();
            }
        });
        mCleaningAnimator.start();
    }

    /**
     * Leaves the cleaning state, so that the next figures show.
     */
    public void reset() {
        // The field is cleared first, so isCleaning() is already false while the animator is
        // stopped.
        ValueAnimator animator = mCleaningAnimator;
        mCleaningAnimator = null;
        if (animator != null) {
            // Listeners are removed before cancel, because cancel() also triggers onAnimationEnd
            // and would otherwise call end() again.
            animator.removeAllListeners();
            animator.cancel();
        }
        // The ring is emptied, so it shows 0% until the next updateProgress.
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so an inset of one stroke width keeps the ring
        // inside the view.
        float inset = mRingPaint.getStrokeWidth();
        // The circle fits the shorter side: a 300×200 view with a 30px stroke gets size 140, left
        // 80 and top 30.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // The sweep starts at -90°, the top of the ring, and goes clockwise: 60% sweeps 216°.
        canvas.drawArc(mOval, -90, mProgress * 360f / 100, false, mArcPaint);
        // The percent text's baseline sits on the view's centre.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f, mPercentPaint);
        // The size line's baseline is placed two text sizes below the centre.
        canvas.drawText(mRamSize, getWidth() / 2f, getHeight() / 2f + mSizePaint.getTextSize() * 2, mSizePaint);
    }
}
