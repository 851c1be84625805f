/*
 * Binds each hourly forecast entry to a row showing the clock part of its time, its condition text
 * and its temperature in degrees Celsius.
 */
package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.WeatherInfoBean;

import java.util.List;

/**
 * The hourly forecast: time of day, condition and temperature.
 */
public class HoursWeatherAdapter extends BaseQuickAdapter<WeatherInfoBean.HeWeather6Bean.HourlyBean, BaseViewHolder> {

    public HoursWeatherAdapter(int layoutResId, List<WeatherInfoBean.HeWeather6Bean.HourlyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherInfoBean.HeWeather6Bean.HourlyBean item) {
        String time = item.getTime();
        // Keeps the text after the first space. A value like "<date> 13:00" shows "13:00", a value
        // with no space gives indexOf -1 and so the whole string, and null shows nothing.
        helper.setText(R.id.hour_time, time == null ? "" : time.substring(time.indexOf(' ') + 1))
                .setText(R.id.hour_weather, item.getCond_txt())
                .setText(R.id.hour_temp, item.getTmp() + " °C");
    }
}
