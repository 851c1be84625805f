/*
 * Robolectric tests for the three pages of StopwatchActivity, reached through its mFragmentList.
 * The stopwatch tests cover laps, sharing, reset and its update thread ending when the screen is
 * destroyed. The timer is set by dragging a wheel, then paused, finished with a vibration, and run
 * again; a counter page is also covered. open builds a new screen and stores the controller and
 * activity in fields that every helper reads, so it must run first in each test.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.fragment.StopWatchFragemt;
import com.jalvonex.universaltools.ui.fragment.TimerFragemt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StopwatchActivityTest {

    /**
     * Positions in mFragmentList, in page order.
     */
    private static final int STOPWATCH = 0, TIMER = 1, COUNTER = 2;

    private ActivityController<StopwatchActivity> screen;
    private StopwatchActivity activity;

    private void open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StopwatchActivity.startStopwatchActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(StopwatchActivity.class, intent).setup();
        activity = screen.get();
        idle();
    }

    private <T extends View> T view(int page, int id) {
        // Searches only inside the given page's fragment view, because pages reuse ids such as
        // start and recyclerView.
        return activity.mFragmentList.get(page).getView().findViewById(id);
    }

    private String text(int page, int id) {
        return this.<TextView>view(page, id).getText().toString();
    }

    @Test
    public void lapsAreRecordedSharedAndReset() throws Exception {
        open();
        click(view(STOPWATCH, R.id.start));
        // While running, the timescount button reads time_count and records a lap. The short
        // sleeps let time pass between laps.
        assertEquals(activity.getString(R.string.time_count), text(STOPWATCH, R.id.timescount));
        Thread.sleep(20);
        click(view(STOPWATCH, R.id.timescount));
        Thread.sleep(20);
        click(view(STOPWATCH, R.id.timescount));
        // Clicking start again stops the stopwatch and adds a final entry, so two lap taps plus
        // the stop give three rows.
        click(view(STOPWATCH, R.id.start));
        RecyclerView laps = view(STOPWATCH, R.id.recyclerView);
        assertEquals(3, laps.getAdapter().getItemCount());
        String total = text(STOPWATCH, R.id.time);
        assertNotEquals(activity.getString(R.string.time_zero), total);

        click(view(STOPWATCH, R.id.history));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(4, lines.length);
        assertEquals(activity.getString(R.string.stopwatch_share_text), lines[0]);
        assertTrue(lines[1], lines[1].startsWith("第3次") && lines[1].endsWith(total));

        // Once stopped, timescount resets, clearing the laps and setting the display back to
        // time_zero.
        click(view(STOPWATCH, R.id.timescount));
        assertEquals(0, laps.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.time_zero), text(STOPWATCH, R.id.time));
    }

    @Test
    public void runningStopwatchStopsWithTheScreen() throws Exception {
        open();
        click(view(STOPWATCH, R.id.start));
        // The update thread is taken before destroy, and join waits up to one second for it to
        // end.
        Thread updates = ((StopWatchFragemt) activity.mFragmentList.get(STOPWATCH)).mThread;
        screen.destroy();
        updates.join(1000);
        assertFalse(updates.isAlive());
    }

    @Test
    public void timerSetOnTheWheelCountsDownPausesAndVibrates() {
        open();
        // Drags the seconds wheel up by three items (36dp each at density 1).
        View seconds = view(TIMER, R.id.secondwheel);
        long t = SystemClock.uptimeMillis();
        // Down at y = 150, moves to 100 and 42, then up at 42: a 108 px drag, which is three 36 px
        // items, sets 3 seconds. Events are 500 ms apart.
        float[] ys = {150, 100, 42, 42};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // obtain takes the down time, event time, action, x, y and meta state, and every event
            // shares the down time t.
            seconds.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, actions[i], 20, ys[i], 0));
        }
        assertEquals("00:00:03.00", text(TIMER, R.id.time));

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        click(view(TIMER, R.id.start));
        // While counting down, the time picker is hidden.
        assertEquals(View.GONE, view(TIMER, R.id.timePicker).getVisibility());
        // After 1.5 of the 3 seconds the display starts with 00:00:01. The second click pauses it,
        // and 5 more seconds change nothing and cause no vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(view(TIMER, R.id.start));
        String paused = text(TIMER, R.id.time);
        assertTrue(paused, paused.startsWith("00:00:01."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(paused, text(TIMER, R.id.time));
        assertEquals(0, vibrator.getMilliseconds());

        click(view(TIMER, R.id.start));
        // Resumed with about 1.5 s left, the timer is not done after 1.4 s. After 1.6 s it has
        // ended: it vibrated for 1000 ms, stopped running, and shows start_time with the picker
        // visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(0, vibrator.getMilliseconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1000, vibrator.getMilliseconds());
        assertFalse(((TimerFragemt) activity.mFragmentList.get(TIMER)).isRunning);
        assertEquals(activity.getString(R.string.start_time), text(TIMER, R.id.start));
        assertEquals(View.VISIBLE, view(TIMER, R.id.timePicker).getVisibility());

        // Started again as it is, the timer runs the wheels' time once more.
        click(view(TIMER, R.id.start));
        // The wheels still hold 3 seconds, so after 1.5 s the display again starts with 00:00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(TIMER, R.id.time), text(TIMER, R.id.time).startsWith("00:00:01."));
    }

    @Test
    public void timerOfZeroAsksForATime() {
        open();
        // With the wheels left at zero, start toasts set_count_down_time and the picker stays
        // visible.
        click(view(TIMER, R.id.start));
        assertEquals(activity.getString(R.string.set_count_down_time), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(TIMER, R.id.timePicker).getVisibility());
    }

    @Test
    public void counterAddsReducesAndResets() {
        open();
        click(view(COUNTER, R.id.add));
        click(view(COUNTER, R.id.add));
        click(view(COUNTER, R.id.add));
        click(view(COUNTER, R.id.reduce));
        // Three adds and one reduce give 2, and reset brings the count back to 0.
        assertEquals("2", text(COUNTER, R.id.count));
        click(view(COUNTER, R.id.reset));
        assertEquals("0", text(COUNTER, R.id.count));
    }
}
