/*
 * Binds AutoStartInfo rows and passes a switch tap to the fragment's mStartHelp, which opens or
 * closes that entry. While a request runs, the row shows a spinner in place of the switch: the tap
 * sets item.showProgressbar and rebinds the row. Nothing in this adapter clears showProgressbar,
 * so the row keeps its spinner until the flag is reset and the row is bound again.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.AutoStartInfo;
import com.jalvonex.universaltools.ui.fragment.AutoStartManagerFragemt;

import java.util.List;

/**
 * Rows of the auto-start manager: icon and label, and a switch that opens or closes the entry,
 * replaced by a spinner while that runs.
 */
public class AutoStartManagerAdapter extends BaseQuickAdapter<AutoStartInfo, BaseViewHolder> {

    private AutoStartManagerFragemt mFragment;

    public AutoStartManagerAdapter(AutoStartManagerFragemt fragment, int layoutResId, List<AutoStartInfo> data) {
        super(layoutResId, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoStartInfo item) {
        ((ImageView) helper.getView(R.id.appIcon)).setImageDrawable(item.getIcon());
        helper.setText(R.id.appName, item.getLabel());
        SwitchCompat switchAuto = helper.getView(R.id.switchAuto);
        // The checked state comes from isEnable, not from the tap, so after the rebind the switch
        // shows the entry's stored state.
        switchAuto.setChecked(item.isEnable());
        switchAuto.setVisibility(item.showProgressbar ? View.GONE : View.VISIBLE);
        helper.getView(R.id.progressbar).setVisibility(item.showProgressbar ? View.VISIBLE : View.GONE);
        switchAuto.setOnClickListener(v -> {
            item.showProgressbar = true;
            // getAdapterPosition gives the row's current place, which can differ from its position
            // when it was bound.
            notifyItemChanged(helper.getAdapterPosition());
            // The current state chooses the action: an enabled entry is closed and a disabled one
            // is opened.
            if (item.isEnable()) {
                mFragment.mStartHelp.closeAutoStart(item);
            } else {
                mFragment.mStartHelp.openAutoStart(item);
            }
        });
    }
}
