package com.jalvonex.universaltools.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.jalvonex.universaltools.bean.WeatherInfoBean;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Requests to the HeWeather v6 API. Its base URL and key are the system properties
 * {@link #BASE_URL_PROPERTY} and {@link #KEY_PROPERTY}, by default the public host and no key.
 */
public class HttpRequestManager {

    public static final String BASE_URL_PROPERTY = "weather.api.url";
    public static final String KEY_PROPERTY = "weather.api.key";
    private static final String DEFAULT_BASE_URL = "https://free-api.heweather.net/s6/";

    private static Retrofit sRetrofit;

    interface WeatherService {
        @GET("weather")
        Observable<WeatherInfoBean> getWeather(@Query("location") String location, @Query("lang") String lang,
                                               @Query("key") String key);
    }

    private static synchronized WeatherService getWeatherService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(baseUrl)) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return sRetrofit.create(WeatherService.class);
    }

    /**
     * Loads the weather of a city (a name, or "auto_ip" for the caller's own place) in the given
     * language; the observer gets the answer on the main thread.
     */
    public static void getWeatherInfoBean(String city, String language, Observer<WeatherInfoBean> observer) {
        getWeatherService().getWeather(city, language, System.getProperty(KEY_PROPERTY, ""))
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer);
    }
}
