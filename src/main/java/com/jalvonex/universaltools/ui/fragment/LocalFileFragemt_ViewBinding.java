/*
 * Binds LocalFileFragemt's two storage cards and two size labels to views in an inflated layout,
 * and routes clicks on both cards to its onClick. Each card is found first, then cast to CardView,
 * stored in the fragment, and kept locally so unbind can remove its debounced listener. unbind
 * nulls every bound field and throws if it runs twice.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvonex.universaltools.R;

/**
 * target is null after unbind, and that is how a repeat call is detected.
 */
public class LocalFileFragemt_ViewBinding implements Unbinder {
  private LocalFileFragemt target;

  /**
   * Keeps the inner card view so its listener can be removed in unbind.
   */
  private View view2131296450;

  /**
   * Keeps the sdcard view for the same reason.
   */
  private View view2131296580;

  @UiThread
  public LocalFileFragemt_ViewBinding(final LocalFileFragemt target, View source) {
    this.target = target;

    View view;
    // Finds the view first so it can be both cast into the field and given a listener. The cast
    // throws if the view is not a CardView.
    view = Utils.findRequiredView(source, R.id.inner, "field 'innerSpace' and method 'onClick'");
    target.innerSpace = Utils.castView(view, R.id.inner, "field 'innerSpace'", CardView.class);
    view2131296450 = view;
    // The debouncing listener drops rapid repeat clicks before calling onClick, which branches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdcard, "field 'sdCard' and method 'onClick'");
    target.sdCard = Utils.castView(view, R.id.sdcard, "field 'sdCard'", CardView.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two size labels get no listener because only the cards take clicks.
    target.innerSize = Utils.findRequiredViewAsType(source, R.id.describe1, "field 'innerSize'", TextView.class);
    target.sdcardSize = Utils.findRequiredViewAsType(source, R.id.describe2, "field 'sdcardSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalFileFragemt target = this.target;
    // A second unbind fails here rather than later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.innerSpace = null;
    target.sdCard = null;
    target.innerSize = null;
    target.sdcardSize = null;

    // Removing the listeners releases the fragment held by each anonymous listener.
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
