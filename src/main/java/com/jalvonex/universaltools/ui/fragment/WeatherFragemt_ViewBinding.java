/*
 * Connects each annotated field of WeatherFragemt to the view with the matching id under the given
 * root. It also routes clicks on the change-city view to the fragment's onClick. unbind undoes
 * both steps, so the fragment keeps no view references after its layout is released. The null
 * fields left behind are what the fragment's observer checks for.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvonex.universaltools.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class WeatherFragemt_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses this to detect a second call.
     */
    private WeatherFragemt target;

    /**
     * Kept separately because unbind has to remove the click listener after it has already cleared
     * the fragment's mChangeCity field.
     */
    private View changeCityView;

    @UiThread
    public WeatherFragemt_ViewBinding(final WeatherFragemt target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at bind time if the id is missing or the view has a different type. A
        // layout change then shows up when the view is created, not later as a null field.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", CircularProgressBar.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
        target.mTemp = Utils.findRequiredViewAsType(source, R.id.temp_flu, "field 'mTemp'", TextView.class);
        target.mQuality = Utils.findRequiredViewAsType(source, R.id.temp_quality, "field 'mQuality'", TextView.class);
        target.mMinMaxTemp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'mMinMaxTemp'", TextView.class);
        target.mPm = Utils.findRequiredViewAsType(source, R.id.temp_pm, "field 'mPm'", TextView.class);
        target.mSR = Utils.findRequiredViewAsType(source, R.id.sr, "field 'mSR'", TextView.class);
        target.mWind = Utils.findRequiredViewAsType(source, R.id.wind, "field 'mWind'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
        target.mWeather = Utils.findRequiredViewAsType(source, R.id.weather, "field 'mWeather'", TextView.class);
        target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'mWeatherIcon'", ImageView.class);
        // The view is looked up once and used both for the field and for the listener. The message
        // names both uses so a failure report points to each.
        view = Utils.findRequiredView(source, R.id.changecity, "field 'mChangeCity' and method 'onClick'");
        target.mChangeCity = Utils.castView(view, R.id.changecity, "field 'mChangeCity'", TextView.class);
        changeCityView = view;
        // The debouncing listener drops a click that follows another too quickly, so a double tap
        // does not open the city chooser twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mHoursRecyclerView = Utils.findRequiredViewAsType(source, R.id.hoursRecyclerView, "field 'mHoursRecyclerView'", RecyclerView.class);
        target.mLifeRecyclerView = Utils.findRequiredViewAsType(source, R.id.lifeRecyclerView, "field 'mLifeRecyclerView'", RecyclerView.class);
        target.mDaysRecyclerView = Utils.findRequiredViewAsType(source, R.id.daysRecyclerView, "field 'mDaysRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherFragemt target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment's shared observer see that the views are gone when
        // a late response or error arrives.
        target.mProgressBar = null;
        target.mCity = null;
        target.mTemp = null;
        target.mQuality = null;
        target.mMinMaxTemp = null;
        target.mPm = null;
        target.mSR = null;
        target.mWind = null;
        target.mDate = null;
        target.mWeather = null;
        target.mWeatherIcon = null;
        target.mChangeCity = null;
        target.mHoursRecyclerView = null;
        target.mLifeRecyclerView = null;
        target.mDaysRecyclerView = null;

        // Removing the listener ensures the view no longer calls back into the fragment through
        // the anonymous listener after unbinding.
        changeCityView.setOnClickListener(null);
        changeCityView = null;
    }
}
