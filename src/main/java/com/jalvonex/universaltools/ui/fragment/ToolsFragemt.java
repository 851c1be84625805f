/*
 * Shows the tools screen: initView creates a ToolsHelp with this fragment and calls initTools, and
 * the RecyclerView field is public, so code holding the fragment can reach it.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.tools.ToolsHelp;

public class ToolsFragemt extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.recyclerView) public RecyclerView mRecyclerView;
    private ToolsHelp mToolsHelp;

    public static ToolsFragemt newInstance() {
        return new ToolsFragemt();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_tools;
    }

    @Override
    public void initView(final View view) {
        mToolsHelp = new ToolsHelp(this);
        mToolsHelp.initTools();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        // With no ids in @OnClick and no cases here, any click delivered to this method has no
        // effect.
        switch (v.getId()) {}
    }
}
