/*
 * Shows the weather for one city. initView reads the saved city name and starts a request, and
 * changeCity starts the same request for a CityBean delivered over RxBus. Every request reports to
 * the one shared observer, whose onNext hands the result to setTemp. setTemp writes the current
 * conditions and the first daily forecast into the header views, then passes the hourly, lifestyle
 * and daily lists to their three adapters. The progress bar is shown when a request starts and
 * hidden when it completes or fails.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CityBean;
import com.jalvonex.universaltools.bean.WeatherInfoBean;
import com.jalvonex.universaltools.retrofit.HttpRequestManager;
import com.jalvonex.universaltools.ui.activity.ChoiceCityActivity;
import com.jalvonex.universaltools.ui.adapter.DaysWeatherAdapter;
import com.jalvonex.universaltools.ui.adapter.HoursWeatherAdapter;
import com.jalvonex.universaltools.ui.adapter.LifeWeatherAdapter;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.PreferenceUtils;
import com.jalvonex.universaltools.utils.ResourcesUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import rx.Observer;

/**
 * 天气信息
 */
public class WeatherFragemt extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.progressbar)
    public CircularProgressBar mProgressBar;
    @BindView(R.id.city)
    TextView mCity;
    @BindView(R.id.temp_flu)
    TextView mTemp;
    @BindView(R.id.temp_quality)
    TextView mQuality;
    @BindView(R.id.temp)
    TextView mMinMaxTemp;
    @BindView(R.id.temp_pm)
    TextView mPm;
    @BindView(R.id.sr)
    TextView mSR;
    @BindView(R.id.wind)
    TextView mWind;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.weather)
    TextView mWeather;
    @BindView(R.id.weather_icon)
    ImageView mWeatherIcon;
    @BindView(R.id.changecity)
    TextView mChangeCity;

    @BindView(R.id.hoursRecyclerView)
    RecyclerView mHoursRecyclerView;

    @BindView(R.id.lifeRecyclerView)
    RecyclerView mLifeRecyclerView;

    @BindView(R.id.daysRecyclerView)
    RecyclerView mDaysRecyclerView;

    /**
     * The three adapters are created empty in initView and get rows only through setTemp's
     * helpers, so the lists stay blank until a response arrives.
     */
    private HoursWeatherAdapter mHoursAdapter;
    private LifeWeatherAdapter mLifeAdapter;
    private DaysWeatherAdapter mDaysWeatherAdapter;

    public static WeatherFragemt newInstance() {
        return new WeatherFragemt();
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setRegisterRxBus();
    }

    @Override
    public void initView(View view) {
        mProgressBar.setVisibility(View.VISIBLE);
        //天气
        String cityName = PreferenceUtils.getStringFromSharedPreferences(ChoiceCityActivity.WEATHER_CURRENT_CITY, null);
        // TextUtils.isEmpty covers both a missing preference (the null default) and an empty saved
        // string; in either case the literal "auto_ip" is sent in place of a city name.
        if (TextUtils.isEmpty(cityName))
            cityName = "auto_ip";
        loadingData(cityName);
        //逐小时
        mHoursAdapter = new HoursWeatherAdapter(R.layout.item_hour_weather_info,null);
        mHoursRecyclerView.setAdapter(mHoursAdapter);
        mHoursRecyclerView.setNestedScrollingEnabled(false);
        mHoursRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //生活指数
        mLifeAdapter = new LifeWeatherAdapter(R.layout.item_life_weather_info,null);
        mLifeRecyclerView.setAdapter(mLifeAdapter);
        mLifeRecyclerView.setNestedScrollingEnabled(false);
        mLifeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //逐日预报
        mDaysWeatherAdapter = new DaysWeatherAdapter(R.layout.item_7_days_weather,null);
        mDaysRecyclerView.setAdapter(mDaysWeatherAdapter);
        mDaysRecyclerView.setNestedScrollingEnabled(false);
        mDaysRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));


    }

    /**
     * Runs on the main thread, as the annotation requests, so it can touch views directly. It only
     * reloads; nothing here stores the chosen city in preferences, so initView would still load
     * the earlier saved name later.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void changeCity(CityBean cityBean) {
        loadingData(cityBean.name);
    }

    public void loadingData(String cityName) {
        // A null or empty name does nothing and leaves the progress bar as it was, and so does a
        // city that arrives while the view is gone: initView loads the saved city when it returns.
        if (!TextUtils.isEmpty(cityName) && mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            HttpRequestManager.getWeatherInfoBean(cityName, AppUtils.getLanguage(), weatherObserver);
        }
    }

    /**
     * One observer is shared by every request. Its callbacks can arrive after unbind() has nulled
     * the views, which is why mProgressBar is null-checked and a result without views is dropped.
     */
    Observer<WeatherInfoBean> weatherObserver = new Observer<WeatherInfoBean>() {
        @Override
        public void onCompleted() {
            if(mProgressBar!=null)
                mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable throwable) {
            if(mProgressBar!=null)
                mProgressBar.setVisibility(View.GONE);
            // A failure leaves all views and lists showing whatever the previous successful
            // response put there.
            ToastUtils.showShort(mContext, R.string.weather_load_fail);
        }

        @Override
        public void onNext(WeatherInfoBean weatherInfoBean) {
            // mCity stands in for every bound view: unbind nulls all of them together, so if mCity
            // is present the rest are too.
            if (weatherInfoBean != null && mCity != null)
                setTemp(weatherInfoBean);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_weather;
    }

    @Override
    @OnClick({R.id.changecity})
    public void onClick(View view) {
        // Only the change-city id is handled; any other id passed in does nothing.
        switch (view.getId()) {
            case R.id.changecity:// 切換城市
                ChoiceCityActivity.startChoiceCityActivity(mContext);
                break;
        }
    }


    public void set24HoursWeather(List<WeatherInfoBean.HeWeather6Bean.HourlyBean> hourly) {
        // A null or empty list returns without touching the adapter, so rows from an earlier
        // response stay visible.
        if(hourly!=null&&!hourly.isEmpty()) {
            mHoursAdapter.setNewData(hourly);
        }
    }

    public void setLifeWeather(List<WeatherInfoBean.HeWeather6Bean.LifestyleBean> lifeWeathers) {
        // With 6 entries the list shows indexes 0 to 3, and with 2 entries it shows both. subList
        // returns a view over the bean's list rather than a copy.
        if(lifeWeathers!=null&&!lifeWeathers.isEmpty()) {
            // at most the first four entries
            mLifeAdapter.setNewData(lifeWeathers.subList(0,Math.min(4,lifeWeathers.size())));
        }
    }

    public void setDaysWeather(List<WeatherInfoBean.HeWeather6Bean.DailyForecastBean> daily) {
        if(daily!=null&&!daily.isEmpty()) {
            mDaysWeatherAdapter.setNewData(daily);
        }
    }

    public void setTemp(WeatherInfoBean weatherInfoBean) {
        // Returns before any view changes when there is no result block at all.
        if (weatherInfoBean == null || weatherInfoBean.getHeWeather6() == null || weatherInfoBean.getHeWeather6().isEmpty())
            return;
        // Only the first block is read; any further blocks in the list are ignored.
        WeatherInfoBean.HeWeather6Bean heWeather6 = weatherInfoBean.getHeWeather6().get(0);
        WeatherInfoBean.HeWeather6Bean.BasicBean basic = heWeather6.getBasic();
        if (heWeather6.getBasic() != null)
            mCity.setText(basic.getLocation());
        WeatherInfoBean.HeWeather6Bean.NowBean nowBean = heWeather6.getNow();

        if (nowBean != null) {
            // Values are shown as the raw strings from the bean. The wind template gets the
            // direction first and the scale second.
            mTemp.setText(nowBean.getTmp() + " °C");
            mWind.setText(getString(R.string.weather_wind, nowBean.getWind_dir(), nowBean.getWind_sc()));
            mWeather.setText(nowBean.getCond_txt());
            String resName = "weather_" + nowBean.getCond_code();
            // The icon is found by resource name, so each condition code the service returns needs
            // a drawable named "weather_" plus that code.
            mWeatherIcon.setImageDrawable(ResourcesUtils.getDrawableFromName(mContext,resName));

        }
        // Sunrise, sunset, the temperature range and the date all come from the first daily entry;
        // for example, a min of "12" and a max of "20" becomes "12 °C ~ 20 °C". The same list
        // later fills the days adapter in full.
        if (heWeather6.getDaily_forecast() != null && !heWeather6.getDaily_forecast().isEmpty()) {
            WeatherInfoBean.HeWeather6Bean.DailyForecastBean forecastBean = heWeather6.getDaily_forecast().get(0);
            mSR.setText(getString(R.string.sr_ss, forecastBean.getSr(), forecastBean.getSs()));
            mMinMaxTemp.setText(forecastBean.getTmp_min() + " °C ~ " + forecastBean.getTmp_max() + " °C");
            mDate.setText(forecastBean.getDate()+" "+ DateUtils.getChineseWeekDay(forecastBean.getDate()));
        }

        //逐小时
        set24HoursWeather(heWeather6.getHourly());
        //生活指数
        setLifeWeather(heWeather6.getLifestyle());
        //逐日
        setDaysWeather(heWeather6.getDaily_forecast());
    }

}
