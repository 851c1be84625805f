package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;

import java.util.List;

/**
 * The names in ChoiceCityActivity's list: provinces, or the cities of one province.
 */
public class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CityAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
    }
}
