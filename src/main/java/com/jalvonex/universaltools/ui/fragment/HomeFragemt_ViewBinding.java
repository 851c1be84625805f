/*
 * Connects HomeFragemt's annotated fields and click handler to views in an inflated layout, and
 * undoes that on unbind. The constructor finds each required view, stores it in the fragment, and
 * sets debounced listeners on the storage and RAM layouts. unbind clears the fragment's fields and
 * those listeners, and a second call throws.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.widget.progressbar.clean.ProgressView;

public class HomeFragemt_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value marks the bindings as cleared.
   */
  private HomeFragemt target;

  /**
   * Keeps the romlayout view so unbind can remove its listener after the fragment's field is
   * nulled.
   */
  private View view2131296564;

  /**
   * Keeps the ramlayout view for the same reason.
   */
  private View view2131296555;

  @UiThread
  public HomeFragemt_ViewBinding(final HomeFragemt target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type. The quoted text names the field in that
    // error.
    target.mCleanView = Utils.findRequiredViewAsType(source, R.id.cleanView, "field 'mCleanView'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.romlayout, "field 'mRomLayout' and method 'onClick'");
    target.mRomLayout = view;
    view2131296564 = view;
    // The debouncing listener drops a click that arrives before an earlier click has finished
    // being handled. It then passes the view to onClick, which branches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ramlayout, "field 'mRamLayout' and method 'onClick'");
    target.mRamLayout = view;
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCardView2 = Utils.findRequiredViewAsType(source, R.id.cardView2, "field 'mCardView2'", CardView.class);
    target.mCardView3 = Utils.findRequiredViewAsType(source, R.id.cardView3, "field 'mCardView3'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragemt target = this.target;
    // Stops a double unbind, which would otherwise fail later on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCleanView = null;
    target.mRomLayout = null;
    target.mRamLayout = null;
    target.mCardView2 = null;
    target.mCardView3 = null;

    // Removing the listeners releases the fragment reference held by the anonymous listeners.
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
  }
}
