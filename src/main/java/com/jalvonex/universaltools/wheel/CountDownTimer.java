package com.jalvonex.universaltools.wheel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused: start() runs it (again) from what is left,
 * stop() pauses it, cancel() ends it. onTick gets the time left every countDownInterval, and
 * onFinish is called once when none is left.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mCountdownInterval;
    private long mMillisLeft;
    private long mStopTimeInFuture;
    private boolean isRunning = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isRunning) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                isRunning = false;
                mMillisLeft = 0;
                onFinish(0);
            } else {
                onTick(millisLeft);
                sendEmptyMessageDelayed(MSG, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public void start() {
        if (isRunning || mMillisLeft <= 0) {
            return;
        }
        isRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.sendEmptyMessage(MSG);
    }

    public void stop() {
        if (isRunning) {
            isRunning = false;
            mHandler.removeMessages(MSG);
            mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        }
    }

    public void cancel() {
        isRunning = false;
        mMillisLeft = 0;
        mHandler.removeMessages(MSG);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long millisUntilFinished);
}
