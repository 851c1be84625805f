/*
 * Draws the strings of a StrericWheelAdapter as a wheel and turns it by touch. A drag moves the
 * items through scrollItems. A fling or a settle runs a Scroller, and computeScroll feeds the
 * Scroller's positions to that same method. The wheel's place is mCurrentItem plus mOffset. Every
 * change of the current item reaches the listeners through setItem. Touches are ignored until an
 * adapter is set, and getCurrentItemValue needs one.
 */
package com.jalvonex.universaltools.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the current item sits between two lines with its neighbours above
 * and below. A drag or fling turns it, and it settles on the nearest item with the set
 * interpolator. Every change of the current item, by hand or by setCurrentItem, goes to the
 * changing listeners.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Sets the height that onMeasure asks for, five rows, and the span of rows that onDraw paints
     * around the current one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private final int mItemHeight;
    private StrericWheelAdapter mAdapter;
    private Scroller mScroller;
    private int mCurrentItem = 0;
    private boolean isCyclic = false;
    /**
     * How far the items are moved down from their rest place, within half an item.
     */
    private float mOffset = 0;
    /**
     * The Scroller y that computeScroll last saw. Each fling and each settle starts at y 0, so
     * this is reset to 0 first, and only the difference is passed on.
     */
    private int mLastScrollY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = DensityUtil.dip2px(context, 36);
        mPaint.setTextSize(DensityUtil.dip2px(context, 20));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle in progress, so the finger takes over from
                // where the wheel stands.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old y minus the new, so it is negated: a finger moving down
                // gives a positive dy and moves the items down.
                scrollItems(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most the whole list's height in either direction; for
                // example, 10 items of 72 px give a range from -720 to 720.
                int range = mAdapter.getItemsCount() * mItemHeight;
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(StrericWheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        mScroller.forceFinished(true);
        mScroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        // Stops any scroll and zeroes the offset, so the chosen item rests exactly between the
        // lines. The index must lie within the adapter, since getCurrentItemValue reads that item.
        mScroller.forceFinished(true);
        mOffset = 0;
        setItem(index);
        invalidate();
    }

    public String getCurrentItemValue() {
        return mAdapter.getItem(mCurrentItem);
    }

    private void setItem(int item) {
        // Listeners hear only real changes, with the old and new index; setting the same item is
        // silent.
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    /**
     * Moves the items down by dy (up when negative); each half item passed changes the current
     * item. A wheel that is not cyclic stops at its first and last item.
     */
    private void scrollItems(float dy) {
        // Each loop step moves the offset one whole item towards zero and the index one step. For
        // example, with a height of 72, an offset of 20 and a dy of 30, the offset becomes 50.
        // That is over 36, so the item above becomes current and the offset becomes -22, which
        // places it 22 px above the centre.
        int count = mAdapter.getItemsCount();
        mOffset += dy;
        int item = mCurrentItem;
        while (mOffset > mItemHeight / 2f) {
            item--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f) {
            item++;
            mOffset += mItemHeight;
        }
        if (isCyclic) {
            // The double modulo wraps negative indices too; for example, -1 with 5 items gives (-1
            // + 5) % 5 = 4.
            item = (item % count + count) % count;
        } else if (item < 0 || item >= count) {
            // At either end the index is clamped, the offset is dropped and any fling is stopped,
            // so the wheel cannot be pulled past its first or last item.
            item = Math.max(0, Math.min(count - 1, item));
            mOffset = 0;
            mScroller.forceFinished(true);
        }
        setItem(item);
        invalidate();
    }

    /**
     * Turns the wheel back onto the nearest item.
     */
    private void justify() {
        mLastScrollY = 0;
        // A rest under one pixel is dropped without animation. Any other rest is undone by a
        // scroll of -offset, rounded to whole pixels, which computeScroll plays out.
        if (Math.abs(mOffset) < 1) {
            mOffset = 0;
        } else {
            mScroller.startScroll(0, 0, 0, Math.round(-mOffset));
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // This runs while the view draws, and each invalidate from scrollItems brings another
        // step, so the scroll advances until the Scroller ends.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollItems(y - mLastScrollY);
            mLastScrollY = y;
            // When a fling ends, or a clamp stops it, justify starts the settle. When the settle
            // ends, the rounded rest is under a pixel and justify just zeroes it.
            if (mScroller.isFinished()) {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A lift that the detector did not handle as a fling settles the wheel at once. After a
        // fling, computeScroll settles the wheel when the fling ends.
        if (mAdapter != null && !mGestureDetector.onTouchEvent(event)
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the layout spec; resolveSize lets the parent's spec cap or override
        // the five-row height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // ascent is negative and descent positive, so half their negated sum shifts the baseline
        // to centre the glyphs on the row.
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        // Draws rows -3 to 3, one more on each side than the five visible, so a row that slides in
        // while mOffset is not zero is already painted.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int item = mCurrentItem + i;
            if (isCyclic) {
                item = (item % count + count) % count;
            } else if (item < 0 || item >= count) {
                // A non-cyclic wheel leaves blank rows before its first item and after its last.
                continue;
            }
            mPaint.setColor(getResources().getColor(i == 0 ? R.color.colorPrimary : R.color.text_gray));
            canvas.drawText(mAdapter.getItem(item), centerX, centerY + i * mItemHeight + mOffset + textOffset, mPaint);
        }
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // The two lines bound the current row, half a row above and half a row below the centre.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }
}
