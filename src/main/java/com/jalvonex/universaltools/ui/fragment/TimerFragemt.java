/*
 * Counts down a time picked on three wheels for hours, minutes and seconds. Each wheel change
 * reads all three values, shows them and rebuilds mTimeCount, a countdown over their sum in
 * milliseconds. The start button toggles between starting and pausing that countdown, while reset
 * clears the display and rebuilds it from the wheels. While counting, ticks show the elapsed time;
 * on finish the timer is dropped, the picker returns and the device vibrates. isRunning and
 * mTimeCount are shared by clicks, wheel listeners and the timer callbacks.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.jalvonex.universaltools.wheel.StrericWheelAdapter;
import com.jalvonex.universaltools.wheel.WheelView;

public class TimerFragemt extends BaseFragment {
    @BindView(R.id.time) TextView mTime;
    @BindView(R.id.reset) TextView mReset;
    @BindView(R.id.start) TextView mStart;
    @BindView(R.id.timePicker) LinearLayout mTimePicker;
    @BindView(R.id.hourwheel) WheelView mHourWheel;
    @BindView(R.id.minutewheel) WheelView mMinuteWheel;
    @BindView(R.id.secondwheel) WheelView mSecondWheel;
    /**
     * Null before the first build and after a finish; start builds a new one in that case.
     */
    private CountDownTimer mTimeCount;
    public boolean isRunning = false;
    /**
     * Static, so every instance shares these arrays, and each initView rebuilds them.
     */
    public static String hourContent[] = null;
    public static String minuteContent[] = null;
    public static String secondContent[] = null;

    public static TimerFragemt newInstance() {
        return new TimerFragemt();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_timer;
    }

    @Override
    public void initView(final View view) {
        initTimePick();
    }

    public void initTimePick() {
        //小时
        hourContent = new String[24];
        // Pads single digits with a leading zero, so values read "00" to "23"; the all-zero checks
        // compare against "00" because of this.
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.valueOf(i);
            if (hourContent[i].length() < 2) {
                hourContent[i] = "0" + hourContent[i];
            }
        }
        //分钟
        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.valueOf(i);
            if (minuteContent[i].length() < 2) {
                minuteContent[i] = "0" + minuteContent[i];
            }
        }
        //秒
        secondContent = new String[60];
        for (int i = 0; i < 60; i++) {
            secondContent[i] = String.valueOf(i);
            if (secondContent[i].length() < 2) {
                secondContent[i] = "0" + secondContent[i];
            }
        }

        mHourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        mHourWheel.setCurrentItem(0);
        // Cyclic wheels wrap from the last value back to the first.
        mHourWheel.setCyclic(true);
        mHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Any wheel change replaces the held countdown, so a paused one is discarded and the next
        // start uses the new selection.
        mHourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            String[] times = getTime();
            setTime(times, false);
            createTimeCount(times);
        });
        mMinuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        mMinuteWheel.setCurrentItem(0);
        mMinuteWheel.setCyclic(true);
        mMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        mMinuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            String[] times = getTime();
            setTime(times, false);
            createTimeCount(times);
        });
        mSecondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        mSecondWheel.setCurrentItem(0);
        mSecondWheel.setCyclic(true);
        mSecondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        mSecondWheel.addChangingListener((wheel, oldValue, newValue) -> {
            String[] times = getTime();
            setTime(times, false);
            createTimeCount(times);
        });
    }

    public String[] getTime() {
        String hour = mHourWheel.getCurrentItemValue();
        String minute = mMinuteWheel.getCurrentItemValue();
        String second = mSecondWheel.getCurrentItemValue();
        return new String[]{hour, minute, second};
    }

    public void setTime(String[] times, boolean isToast) {
        // Wheel listeners pass isToast false, so picking all zeros leaves the display unchanged
        // with no message.
        if (times == null || (TextUtils.equals("00", times[0]) && TextUtils.equals("00", times[1]) && TextUtils.equals("00", times[2]))) {
            if (isToast) {
                ToastUtils.showLong(mContext, R.string.set_count_down_time);
            }
        } else {
            mTime.setText(getString(R.string.stopwatch_time, times[0], times[1], times[2], "00"));
        }
    }

    @OnClick({R.id.start, R.id.reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                if (isRunning) {
                    // Pausing keeps mTimeCount, so the next start reuses that object rather than
                    // building a new one.
                    isRunning = false;
                    mTimePicker.setVisibility(View.VISIBLE);
                    mStart.setText(R.string.start_time);
                    if (mTimeCount != null) {
                        mTimeCount.stop();
                    }
                } else {
                    String[] times = getTime();
                    // Rejects a zero countdown before any state changes.
                    if (times == null || (TextUtils.equals("00", times[0]) && TextUtils.equals("00", times[1]) && TextUtils.equals("00", times[2]))) {
                        ToastUtils.showLong(mContext, R.string.set_count_down_time);
                    } else {
                        isRunning = true;
                        mTimePicker.setVisibility(View.GONE);
                        mStart.setText(R.string.pause);
                        // onFinish sets mTimeCount back to null, so a finished timer is rebuilt
                        // from the wheels before starting.
                        if (mTimeCount == null) {
                            createTimeCount(times);
                        }
                        mTimeCount.start();
                    }
                }
                break;
            case R.id.reset:
                // Reset shows zeros and replaces the timer with one built from the current wheels,
                // cancelling the one in progress.
                isRunning = false;
                mStart.setText(R.string.start_time);
                mTimePicker.setVisibility(View.VISIBLE);
                mTime.setText(getString(R.string.stopwatch_time, "00", "00", "00", "00"));
                createTimeCount(getTime());
                break;
        }
    }

    public void createTimeCount(String[] times) {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        if (times != null) {
            // The products are computed in int and then widened; the largest, 23 * 3600 * 1000 =
            // 82,800,000, fits in int. Example: "01", "30", "05" gives 3,600,000 + 1,800,000 +
            // 5,000 = 5,405,000 ms.
            long hours = Integer.parseInt(times[0]) * 3600 * 1000;
            long minutes = Integer.parseInt(times[1]) * 60 * 1000;
            long seconds = Integer.parseInt(times[2]) * 1000;
            mTimeCount = new CountDownTimer(hours + minutes + seconds);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    /**
     * An inner class, not static, so its callbacks reach mTime, mStart, isRunning and mTimeCount
     * of the enclosing fragment.
     */
    class CountDownTimer extends com.jalvonex.universaltools.wheel.CountDownTimer {
        private long total;

        public CountDownTimer(long millisInFuture) {
            // Passes an interval of 10 to the base class; total is kept because onTick receives
            // only the remaining time.
            this(millisInFuture, 10);
            total = millisInFuture;
        }

        public CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTime != null) {
                // Shows elapsed time, not remaining: with total 5000 and 3200 left, it shows 1800.
                mTime.setText(DateUtils.formatterTime(total - millisUntilFinished));
            }
        }

        @Override
        public void onFinish(long millisUntilFinished) {
            // The finished timer is dropped; the next start builds a new one from the wheels.
            isRunning = false;
            // mStart is null once views are unbound, so a finish after that skips the view
            // updates.
            if (mStart != null) {
                mStart.setText(R.string.start_time);
                mTimePicker.setVisibility(View.VISIBLE);
            }
            AppUtils.vibrate(mContext, 1000L);
            if (mTimeCount != null) {
                mTimeCount = null;
            }
        }

    }
}
