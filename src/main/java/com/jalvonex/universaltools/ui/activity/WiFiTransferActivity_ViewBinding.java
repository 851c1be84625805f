/*
 * Connects WiFiTransferActivity's annotated fields to views found by id under a root view and
 * routes clicks on the settings button to the activity's onClick. unbind clears those fields and
 * the listener, and it can be called only once.
 */
package com.jalvonex.universaltools.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvonex.universaltools.R;

public class WiFiTransferActivity_ViewBinding implements Unbinder {
  private WiFiTransferActivity target;

  private View wifiSettingsView;

  @UiThread
  public WiFiTransferActivity_ViewBinding(WiFiTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiTransferActivity_ViewBinding(final WiFiTransferActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, and the quoted string names
    // the field in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.wifiTitle = Utils.findRequiredViewAsType(source, R.id.wifi_title, "field 'wifiTitle'", TextView.class);
    target.wifiSubtitle = Utils.findRequiredViewAsType(source, R.id.wifi_subtitle, "field 'wifiSubtitle'", TextView.class);
    target.wifiStateIcon = Utils.findRequiredViewAsType(source, R.id.wifi_state_icon, "field 'wifiStateIcon'", ImageView.class);
    target.wifiStateHnit = Utils.findRequiredViewAsType(source, R.id.wifi_state_hnit, "field 'wifiStateHnit'", TextView.class);
    target.wifiAddress = Utils.findRequiredViewAsType(source, R.id.wifi_address, "field 'wifiAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_settings, "field 'wifiSettings' and method 'onClick'");
    target.wifiSettings = Utils.castView(view, R.id.wifi_settings, "field 'wifiSettings'", Button.class);
    // Kept so unbind can remove the click listener after the field itself is cleared.
    wifiSettingsView = view;
    // Butterknife's debouncing listener drops clicks that arrive in quick succession before
    // passing one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiTransferActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.wifiTitle = null;
    target.wifiSubtitle = null;
    target.wifiStateIcon = null;
    target.wifiStateHnit = null;
    target.wifiAddress = null;
    target.wifiSettings = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    wifiSettingsView.setOnClickListener(null);
    wifiSettingsView = null;
  }
}
