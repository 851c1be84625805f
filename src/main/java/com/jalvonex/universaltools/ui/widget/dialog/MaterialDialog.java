/*
 * Wraps an AlertDialog around a custom layout. Every part that is set (title, message, custom
 * content or one of two buttons) is made visible, and parts never set keep the layout's own
 * visibility. Buttons only run their listener and leave closing to the caller's dismiss(). The
 * dialog is built once in the constructor, so setters called after show() change the dialog
 * already on screen.
 */
package com.jalvonex.universaltools.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvonex.universaltools.R;

/**
 * A dialog with a title, a message or a content view, and up to two buttons that run their
 * listener when clicked (the listener dismisses the dialog when it should close).
 */
public class MaterialDialog {

    private final AlertDialog mDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final TextView mPositive;
    private final TextView mNegative;

    public MaterialDialog(Context context) {
        // The layout has no parent yet, so null is passed and it is inflated with attachToRoot
        // false, then handed to the builder.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_material_dialog, null, false);
        mTitle = view.findViewById(R.id.dialog_title);
        mMessage = view.findViewById(R.id.dialog_message);
        mContent = view.findViewById(R.id.dialog_content);
        mPositive = view.findViewById(R.id.dialog_positive);
        mNegative = view.findViewById(R.id.dialog_negative);
        // All views are looked up before the dialog exists, and the same AlertDialog instance
        // serves both show and dismiss.
        mDialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A second call replaces the earlier content view instead of stacking views.
     */
    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
        mContent.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(mPositive, resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(mNegative, resId, listener);
    }

    /**
     * The click listener replaces any earlier one, and nothing here dismisses the dialog, so the
     * listener must call dismiss() for the dialog to close.
     */
    private void setButton(TextView button, int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * This shows the single dialog built in the constructor.
     */
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
