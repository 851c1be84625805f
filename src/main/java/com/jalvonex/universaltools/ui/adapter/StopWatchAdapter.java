/*
 * Binds stopwatch lap records to rows showing the lap number, the lap time and the running total,
 * each already held by the item.
 */
package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.StopWatchInfoBean;

import java.util.List;

/**
 * The stopwatch's laps: number, lap time and total time.
 */
public class StopWatchAdapter extends BaseQuickAdapter<StopWatchInfoBean, BaseViewHolder> {

    public StopWatchAdapter(int layoutResId, List<StopWatchInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StopWatchInfoBean item) {
        // The lap number is turned into a String because an int passed to setText would be taken
        // as a string resource id.
        helper.setText(R.id.number, String.valueOf(item.timeCount))
                .setText(R.id.circletime, item.circleNumberTime)
                .setText(R.id.totaltime, item.totalTime);
    }
}
