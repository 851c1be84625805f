/*
 * Connects TimerFragemt's annotated fields and its click handler to the inflated layout. The
 * constructor finds each view by id, stores it in the fragment, and routes clicks on start and
 * reset to onClick through a debouncing listener. unbind reverses this and may run only once.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.wheel.WheelView;

public class TimerFragemt_ViewBinding implements Unbinder {
  private TimerFragemt target;

  /**
   * Kept so that unbind can detach the click listeners set here.
   */
  private View startView;
  private View resetView;

  @UiThread
  public TimerFragemt_ViewBinding(final TimerFragemt target, View source) {
    this.target = target;

    // The required-view lookups throw if the id is absent or the view has the wrong type; the
    // description string names the field in that error.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'onClick'");
    target.mStart = Utils.castView(view, R.id.start, "field 'mStart'", TextView.class);
    startView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "field 'mReset' and method 'onClick'");
    target.mReset = Utils.castView(view, R.id.reset, "field 'mReset'", TextView.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'mTimePicker'", LinearLayout.class);
    target.mHourWheel = Utils.findRequiredViewAsType(source, R.id.hourwheel, "field 'mHourWheel'", WheelView.class);
    target.mMinuteWheel = Utils.findRequiredViewAsType(source, R.id.minutewheel, "field 'mMinuteWheel'", WheelView.class);
    target.mSecondWheel = Utils.findRequiredViewAsType(source, R.id.secondwheel, "field 'mSecondWheel'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerFragemt target = this.target;
    // A second call throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these makes the fragment's null checks, such as the mStart check in onFinish, skip
    // view work after unbinding.
    target.mTime = null;
    target.mStart = null;
    target.mReset = null;
    target.mTimePicker = null;
    target.mHourWheel = null;
    target.mMinuteWheel = null;
    target.mSecondWheel = null;

    startView.setOnClickListener(null);
    startView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
