package com.jalvonex.universaltools.ui.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.DensityUtil;

/**
 * A ruler down the view's left edge, in real millimetres from the display's xdpi: a tick every
 * millimetre, longer ones every half and whole centimetre, numbered in centimetres from the top
 * (the zero is the top edge).
 * The user drags a marker line along it; each move reports the marker's place through
 * OnRulerSizeChangeListener as a percent of the view's height.
 */
public class RulerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPxPerMm;
    private float mMarkerY = 0;
    private OnRulerSizeChangeListener mOnRulerSizeChangeListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPxPerMm = getResources().getDisplayMetrics().xdpi / 25.4f;
        mPaint.setTextSize(DensityUtil.dip2px(context, 14));
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
    }

    public void setOnRulerSizeChangeListener(OnRulerSizeChangeListener listener) {
        mOnRulerSizeChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.black));
        for (int mm = 0; mm * mPxPerMm <= getHeight(); mm++) {
            float y = mm * mPxPerMm;
            float length = mm % 10 == 0 ? 6 : (mm % 5 == 0 ? 4.5f : 3);
            canvas.drawLine(0, y, length * mPxPerMm, y, mPaint);
            if (mm % 10 == 0 && mm > 0) {
                canvas.drawText(String.valueOf(mm / 10), 7 * mPxPerMm, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
        }
        mPaint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawRect(0, mMarkerY - mPaint.getStrokeWidth(), getWidth(), mMarkerY + mPaint.getStrokeWidth(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mMarkerY = Math.max(0, Math.min(getHeight(), event.getY()));
            invalidate();
            if (mOnRulerSizeChangeListener != null) {
                mOnRulerSizeChangeListener.onSizeChange(mMarkerY * 100.0 / getHeight());
            }
        }
        return true;
    }
}
