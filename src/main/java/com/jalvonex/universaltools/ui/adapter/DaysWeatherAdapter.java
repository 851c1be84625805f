/*
 * Binds each daily forecast entry to a row. The row shows the date followed by the weekday that
 * DateUtils derives from that same date string, the daytime condition text, and the minimum and
 * maximum temperatures.
 */
package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.WeatherInfoBean;
import com.jalvonex.universaltools.utils.DateUtils;

import java.util.List;

/**
 * The daily forecast: date with its weekday, daytime condition and the temperature range.
 */
public class DaysWeatherAdapter extends BaseQuickAdapter<WeatherInfoBean.HeWeather6Bean.DailyForecastBean, BaseViewHolder> {

    public DaysWeatherAdapter(int layoutResId, List<WeatherInfoBean.HeWeather6Bean.DailyForecastBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherInfoBean.HeWeather6Bean.DailyForecastBean item) {
        // The temperatures are joined as given, with no parsing or rounding, so a minimum of "12"
        // and a maximum of "20" read "12 °C ~ 20 °C".
        helper.setText(R.id.day_date, item.getDate() + " " + DateUtils.getChineseWeekDay(item.getDate()))
                .setText(R.id.day_weather, item.getCond_txt_d())
                .setText(R.id.day_temp, item.getTmp_min() + " °C ~ " + item.getTmp_max() + " °C");
    }
}
