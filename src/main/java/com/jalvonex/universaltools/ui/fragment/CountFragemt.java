/*
 * Counter screen: the add, reduce and reset buttons change the count field, and setCount writes
 * the new value to the text view.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;

/**
 * 计数器
 */
public class CountFragemt extends BaseFragment {

    @BindView(R.id.count)
    TextView mCount;

    /**
     * No bounds are applied, so reduce from 0 gives -1.
     */
    private int count = 0;

    public static CountFragemt newInstance() {
        return new CountFragemt();
    }

    @Override
    public void initView(View view) {}

    public void setCount(int count) {
        mCount.setText(String.valueOf(count));
    }

    @OnClick({R.id.add, R.id.reduce, R.id.reset})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                setCount(++count);
                break;
            case R.id.reduce:
                setCount(--count);
                break;
            case R.id.reset:
                // Resets the field first, then shows 0.
                setCount(count = 0);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_count;
    }

}
