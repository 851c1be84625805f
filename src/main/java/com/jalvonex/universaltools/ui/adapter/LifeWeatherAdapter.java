/*
 * Binds the lifestyle indices of the weather response, giving each row a localised name, a brief
 * and a longer advice text.
 */
package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.WeatherInfoBean;

import java.util.List;

/**
 * The lifestyle indices: the index's name (string life_&lt;type&gt;), its brief and its advice.
 */
public class LifeWeatherAdapter extends BaseQuickAdapter<WeatherInfoBean.HeWeather6Bean.LifestyleBean, BaseViewHolder> {

    public LifeWeatherAdapter(int layoutResId, List<WeatherInfoBean.HeWeather6Bean.LifestyleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherInfoBean.HeWeather6Bean.LifestyleBean item) {
        // The resource is looked up by name at run time, so type "uv" needs a string named
        // life_uv. getIdentifier returns 0 when no such string exists.
        int nameId = mContext.getResources().getIdentifier("life_" + item.getType(), "string", mContext.getPackageName());
        // When no resource matches, the raw type code is shown instead of failing.
        helper.setText(R.id.life_type, nameId == 0 ? item.getType() : mContext.getString(nameId))
                .setText(R.id.life_brf, item.getBrf())
                .setText(R.id.life_txt, item.getTxt());
    }
}
