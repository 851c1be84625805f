package com.jalvonex.universaltools.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.DensityUtil;

/**
 * A compass dial. setVal(azimuth) turns the dial so that its north points north while the top of
 * the view is the heading, and shows the heading's direction and degrees in the middle (also as
 * the content description).
 */
public class ChaosCompassView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final String[] mDirections;
    private float mVal = 0;
    private String mText = "";

    public ChaosCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDirections = getResources().getStringArray(R.array.compass_directions);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        setVal(0);
    }

    /**
     * @param val the azimuth in degrees, 0 north, 90 east
     */
    public void setVal(float val) {
        mVal = val;
        int degrees = Math.round(val) % 360;
        // Eight directions of 45 degrees each, north from 337.5 to 22.5.
        mText = mDirections[Math.round(degrees / 45f) % 8] + " " + degrees + "°";
        setContentDescription(mText);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The dial leaves room below it for the reading.
        float radius = Math.min(cx, cy) * 0.75f;

        // The heading mark at the top stays fixed.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawCircle(cx, cy - radius, radius * 0.04f, mPaint);

        canvas.save();
        canvas.rotate(-mVal, cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.text_gray));
        canvas.drawCircle(cx, cy, radius * 0.92f, mPaint);
        for (int i = 0; i < 360; i += 30) {
            canvas.drawLine(cx, cy - radius * 0.92f, cx, cy - radius * 0.84f, mPaint);
            canvas.rotate(30, cx, cy);
        }
        // The needle: red to the north, grey to the south.
        mPaint.setStyle(Paint.Style.FILL);
        drawNeedle(canvas, cx, cy, -radius * 0.6f, radius * 0.12f, R.color.compass_north);
        drawNeedle(canvas, cx, cy, radius * 0.6f, radius * 0.12f, R.color.text_gray);
        mPaint.setTextSize(radius * 0.14f);
        for (int i = 0; i < 8; i += 2) {
            mPaint.setColor(getResources().getColor(i == 0 ? R.color.compass_north : R.color.black));
            canvas.drawText(mDirections[i], cx, cy - radius * 0.68f, mPaint);
            canvas.rotate(90, cx, cy);
        }
        canvas.restore();

        mPaint.setColor(getResources().getColor(R.color.black));
        mPaint.setTextSize(radius * 0.16f);
        canvas.drawText(mText, cx, cy + radius * 1.25f, mPaint);
    }

    private void drawNeedle(Canvas canvas, float cx, float cy, float length, float halfWidth, int color) {
        mPaint.setColor(getResources().getColor(color));
        mPath.reset();
        mPath.moveTo(cx, cy + length);
        mPath.lineTo(cx - halfWidth, cy);
        mPath.lineTo(cx + halfWidth, cy);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
