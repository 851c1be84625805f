/*
 * Draws a semicircular protractor and lets the user drag two handles to measure the angle between
 * them. init sizes everything from the full display metrics, not the view's own size, and places
 * both handles. onTouchEvent picks a handle on press, moves it on drag and turns its position into
 * an angle through getAngle. onDraw then paints the ring, the arc between the two angles with its
 * value, the tick scale and the handles. All angles share one convention: 0 points left from the
 * pivot, values grow clockwise, and 90 is straight up.
 */
package com.jalvonex.universaltools.ui.widget.anglerule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.DensityUtil;

public class AngleRulerView extends View {
    private float screenW = 0;
    private float screenH = 0;
    private float mCenterCirileRadius = 0;
    private float degreePadding = 0;
    private float degreeWidth = 0;
    /**
     * Width of the band for the angle arc; ticks also start this far in from the outer edge.
     */
    private float angeLineWidth = 0;
    private float innermostRadius = 0;
    /**
     * Radius of the protractor: the smaller of half the display width and the full height, minus
     * the side padding.
     */
    private float outermostRadius = 0;
    private float paddingLeft = 0;
    private float paddingRight = 0;
    private float paddingBottom = 0;


    private PointF mCenterPoint;
    /**
     * Handle grabbed by the last press, compared by identity with mPoint1 and mPoint2; null when
     * the press missed both.
     */
    private PointF mMovePoint;
    private PointF mPoint1;
    private PointF mPoint2;

    private Paint.FontMetrics mFontMetrics;

    private Paint mBigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSmallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDegreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDegreeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mAngeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private RectF mOval;
    private RectF mAngeLineOval;

    /**
     * Handle angles in degrees, in getAngle's convention; the defaults 0 and 90 match where init
     * places the handles.
     */
    private float lineAnge1 = 0;
    private float lineAnge2 = 90;


    /**
     * Radius of each handle dot, and half the side of the square hit box used by pointInArea.
     */
    private float mCursorCircleRadius = 0;


    public AngleRulerView(Context context) {
        super(context);
        init(context);
    }

    public AngleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AngleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 直接把dip作为输入参数
     */
    public float dp2Px(float dip, DisplayMetrics dm) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
    }

    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        paddingLeft = paddingRight = dp2Px(30, dm);
        paddingBottom = dp2Px(5, dm);
        degreePadding = dp2Px(20, dm);
        degreeWidth = dp2Px(1, dm);
        angeLineWidth = dp2Px(5, dm);
        mCenterCirileRadius = dp2Px(2.5f, dm);
        mCursorCircleRadius = dp2Px(15, dm);
        // Example: 1080×1920 px at density 3 gives paddingLeft 90; 540 is not above 1920, so the
        // radius is 540 − 90 = 450.
        if (screenW / 2 > screenH) {
            outermostRadius = screenH - paddingLeft;
        } else {
            outermostRadius = screenW / 2 - paddingLeft;
        }
        //最外层矩形
        mOval = new RectF(paddingLeft, screenH - outermostRadius - paddingBottom, paddingLeft + outermostRadius * 2, screenH - paddingBottom + outermostRadius);
        //最内层
        innermostRadius = outermostRadius / 2 - dp2Px(15, dm);

        //角度线矩形
        float angeLineRectW = dp2Px(1, dm);
        // mOval is a square of side 2R centred paddingBottom above the bottom of the display.
        // mAngeLineOval shrinks it by 1dp on each side so the angle arc sits just inside the outer
        // edge.
        mAngeLineOval = new RectF(mOval.left + angeLineRectW, mOval.top + angeLineRectW, mOval.right - angeLineRectW, mOval.bottom - angeLineRectW);

        // The paints are set up first. Then the pivot goes at the oval's centre, handle 1 on the
        // left horizontal (R + innermostRadius)/2 from it, and handle 2 straight up at R/2.
        initPaint();

        //设置定点
        mCenterPoint = new PointF(mOval.centerX(), mOval.centerY());
        //设置游标点1
        mPoint1 = new PointF(mOval.left + ((outermostRadius - innermostRadius) / 2), mOval.centerY());
        //设置游标点2
        mPoint2 = new PointF(mCenterPoint.x, screenH - outermostRadius / 2 - paddingBottom);
    }

    /**
     * mStrokePaint starts as FILL, but onDraw switches it to STROKE at ring width. The angle arc
     * stroke is 5dp − 2dp = 3dp. mDegreePaint's text size is only read for font metrics when
     * centring labels.
     */
    private void initPaint() {
        mBigCirclePaint.setColor(getResources().getColor(R.color.color_f6f8f9));
        mBigCirclePaint.setStyle(Paint.Style.FILL);

        mSmallCirclePaint.setColor(getResources().getColor(R.color.color_f5f8f9));
        mSmallCirclePaint.setStyle(Paint.Style.FILL);

        mStrokePaint.setColor(getResources().getColor(R.color.color_e3e4e5_50));
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));

        mDegreePaint.setStyle(Paint.Style.STROKE);
        mDegreePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mDegreePaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mDegreePaint.setColor(getResources().getColor(R.color.lite_blue));

        mDegreeTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
        mDegreeTextPaint.setColor(getResources().getColor(R.color.lite_blue));

        mCursorPaint.setStyle(Paint.Style.FILL);
        mCursorPaint.setColor(getResources().getColor(R.color.lite_blue));
        mCursorPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));

        mAngeLinePaint.setStyle(Paint.Style.STROKE);
        mAngeLinePaint.setColor(getResources().getColor(R.color.lite_blue));
        mAngeLinePaint.setStrokeWidth(angeLineWidth - DensityUtil.dip2px(getContext(), 2));

        mTextPaint.setColor(getResources().getColor(R.color.lite_blue));
        mTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 25));
    }


    /**
     * Hit test on a square, with strict bounds, around each handle. mPoint1 is checked first, so
     * it wins where the boxes overlap. The field instance itself is returned, which onTouchEvent
     * compares with ==.
     */
    public PointF pointInArea(PointF point) {
        PointF pointF = null;
        if (point.x > mPoint1.x - mCursorCircleRadius && point.x < mPoint1.x + mCursorCircleRadius && point.y > mPoint1.y - mCursorCircleRadius && point.y < mPoint1.y + mCursorCircleRadius) {
            pointF = mPoint1;
        } else if (point.x > mPoint2.x - mCursorCircleRadius && point.x < mPoint2.x + mCursorCircleRadius && point.y > mPoint2.y - mCursorCircleRadius && point.y < mPoint2.y + mCursorCircleRadius) {
            pointF = mPoint2;
        }
        return pointF;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mMovePoint = null;
                // 判断点击的点是否在游标内
                mMovePoint = pointInArea(new PointF(event.getX(), event.getY()));
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // The handle jumps to the finger and is not held to any radius. getAngle then
                // pulls its y back to the pivot's line if it went below.
                if (mMovePoint != null) {
                    if (mMovePoint == mPoint1) {
                        mPoint1.x = event.getX();
                        mPoint1.y = event.getY();
                        lineAnge1 = getAngle(mCenterPoint, mPoint1);
                    }
                    if (mMovePoint == mPoint2) {
                        mPoint2.x = event.getX();
                        mPoint2.y = event.getY();
                        lineAnge2 = getAngle(mCenterPoint, mPoint2);
                    }
                }
            }
            break;
            default:
                break;
        }
        // Redraws on every event, DOWN and UP included.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rect's radius is innermostRadius + lineWidth/2, so a stroke lineWidth wide covers
        // innermostRadius to R. Start 180 with sweep 180 is the upper half, since Canvas measures
        // angles clockwise from +x.
        float lineWidth = (outermostRadius - innermostRadius);
        //中间大圆环
        RectF rect = new RectF();
        rect.left = mCenterPoint.x - innermostRadius - lineWidth / 2;
        rect.top = mCenterPoint.y - innermostRadius - lineWidth / 2;
        rect.right = mCenterPoint.x + innermostRadius + lineWidth / 2;
        rect.bottom = mCenterPoint.y + innermostRadius + lineWidth / 2;

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(lineWidth);
        canvas.drawArc(rect, 180, 180, false, mStrokePaint);


        float ange1 =180-lineAnge1;
        float ange2 =180-lineAnge2;

        // A handle angle a lies at Canvas angle 180 + a, and 360 − max(180 − a1, 180 − a2) reduces
        // to 180 + min(a1, a2). Example: a1 = 0, a2 = 90 gives start 180 and sweep 90, an arc from
        // the left up to the top.
        float maxAngle = ange1 > ange2 ? ange1 : ange2;
        float sweepAngle = Math.abs(lineAnge1 - lineAnge2);
        float startAngle = 360 - maxAngle;

        canvas.drawArc(mAngeLineOval, startAngle, sweepAngle, false, mAngeLinePaint);


        // Concatenating a float prints a decimal, for example "90.0°". The text is centred on the
        // pivot's x, half the inner radius above it.
        String text = sweepAngle + "°";
        float textW = mTextPaint.measureText(text);
        canvas.drawText(text, mCenterPoint.x - textW / 2, mCenterPoint.y - innermostRadius / 2f, mTextPaint);

        //画角度
        canvas.save();
        // drawDegree rotates the canvas cumulatively; save/restore keeps that rotation from
        // reaching the handles.
        drawDegree(canvas);
        canvas.restore();
        //画游标
        drawCursor(canvas);
    }

    /**
     * 画游标
     */
    public void drawCursor(Canvas canvas) {
        //定点
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCenterCirileRadius, mCursorPaint);
        //点1
        canvas.save();
        canvas.drawCircle(mPoint1.x, mPoint1.y, mCursorCircleRadius, mCursorPaint);
        // The dot is drawn first at its true position. Then a clockwise turn by the handle angle
        // about the pivot aims the leftward line at the handle. Its length, screenW, carries it
        // past any edge.
        canvas.rotate(lineAnge1, mOval.centerX(), mOval.centerY());
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y, mCenterPoint.x - screenW, mCenterPoint.y, mCursorPaint);
        canvas.restore();
        //点2
        canvas.save();
        canvas.drawCircle(mPoint2.x, mPoint2.y, mCursorCircleRadius, mCursorPaint);
        canvas.rotate(lineAnge2, mOval.centerX(), mOval.centerY());
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y, mCenterPoint.x - screenW, mCenterPoint.y, mCursorPaint);
        canvas.restore();
    }

    public float getAngle(PointF centPoint, PointF point) {
        float mx = centPoint.x;
        float my = centPoint.y;
        // Moves the caller's point itself, so a dragged handle cannot go below the pivot's line.
        if (point.y > my) {
            point.y = my;
        }
        float dx = point.x - mx;
        float dy = point.y - my;
        // atan gives −90..90. Points left of the pivot use it as is; those at or right of it add
        // 180. Examples: dx=−1, dy=−1 gives 45; dx=1, dy=−1 gives 135; dx=0, dy<0 gives −90 + 180
        // = 90. A touch exactly on the pivot gives NaN, which Math.round turns into 0, and then
        // 180. Results are whole degrees.
        float angle = Math.round(Math.atan(dy / dx) / Math.PI * 180);
        if (dx >= 0) {
            angle += 180;
        }
        return angle;
    }

    /**
     * Each pass rotates one more degree, so tick i is drawn at total rotation i, along the
     * leftward radius. Ticks run 1–179. The base length is degreePadding; odd multiples of 5 add
     * half of it, multiples of 10 add three quarters and get a label. The caller must save and
     * restore the canvas.
     */
    public void drawDegree(Canvas canvas) {
        //180刻度
        for (int i = 1; i < 180; i++) {
            float angle = 1;
            canvas.rotate(angle, mOval.centerX(), mOval.centerY());
            float stopX = mOval.left + degreePadding;
            mDegreePaint.setColor(getResources().getColor(R.color.lite_blue));
            mDegreePaint.setStrokeWidth(degreeWidth);
            if (i % 5 == 0) {
                if ((i & 1) == 0) {
                    stopX += (degreePadding / 4) * 3;
                    mFontMetrics = mDegreePaint.getFontMetrics();
                    // The baseline centerY + (bottom − top)/2 − bottom puts the label's vertical
                    // middle on the tick. Metrics come from mDegreePaint, which has the same 12dp
                    // size as mDegreeTextPaint.
                    float baseLine = mOval.centerY() + (mFontMetrics.bottom - mFontMetrics.top) / 2 - mFontMetrics.bottom;
                    canvas.drawText(String.valueOf(i), stopX + degreePadding / 2, baseLine, mDegreeTextPaint);
                } else {
                    stopX += degreePadding / 2;
                }
            }
            canvas.drawLine(mOval.left + angeLineWidth - 1, mOval.centerY(), stopX + angeLineWidth - 1, mOval.centerY(), mDegreePaint);
        }
    }

}
