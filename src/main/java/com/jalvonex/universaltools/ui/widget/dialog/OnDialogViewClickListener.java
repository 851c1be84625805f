/*
 * Single-method callback that hands the clicked View from a dialog to its caller.
 */
package com.jalvonex.universaltools.ui.widget.dialog;

import android.view.View;

public interface OnDialogViewClickListener {
    void onClick(View view);
}
