package com.jalvonex.universaltools.ui.fragment;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CityBean;
import com.jalvonex.universaltools.retrofit.HttpRequestManager;
import com.jalvonex.universaltools.ui.activity.ChoiceCityActivity;
import com.jalvonex.universaltools.ui.activity.MainActivity;
import com.jalvonex.universaltools.utils.PreferenceUtils;
import com.threshold.rxbus2.RxBus;

import heweather.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragemtTest {

    private WeatherApiServer server;

    @Before
    public void startServer() throws Exception {
        server = WeatherApiServer.start();
        System.setProperty(HttpRequestManager.BASE_URL_PROPERTY, server.getBaseUrl());
        // The main screen's home page shows the device's memory.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static WeatherFragemt showLoaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherFragemt fragment = (WeatherFragemt) main.mFragmentList.get(2);
        until(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        return fragment;
    }

    private static String text(WeatherFragemt fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static int rows(WeatherFragemt fragment, int id) {
        return ((RecyclerView) fragment.getView().findViewById(id)).getAdapter().getItemCount();
    }

    private static int icon(WeatherFragemt fragment) {
        ImageView view = fragment.getView().findViewById(R.id.weather_icon);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedCityIsShown() {
        PreferenceUtils.saveStringToDefaultPreference(RuntimeEnvironment.getApplication(),
                ChoiceCityActivity.WEATHER_CURRENT_CITY, "北京市");
        WeatherFragemt fragment = showLoaded();
        assertEquals("北京", text(fragment, R.id.city));
        assertEquals("26 °C", text(fragment, R.id.temp_flu));
        assertEquals("西南风 3-4级", text(fragment, R.id.wind));
        assertEquals("晴", text(fragment, R.id.weather));
        assertEquals(R.drawable.weather_100, icon(fragment));
        assertEquals("日出 05:00，日落 19:31", text(fragment, R.id.sr));
        assertEquals("16 °C ~ 29 °C", text(fragment, R.id.temp));
        assertEquals("2024-05-20 星期一", text(fragment, R.id.date));
        assertEquals(8, rows(fragment, R.id.hoursRecyclerView));
        assertEquals(4, rows(fragment, R.id.lifeRecyclerView));
        assertEquals(3, rows(fragment, R.id.daysRecyclerView));
        View days = fragment.getView().findViewById(R.id.daysRecyclerView);
        assertEquals("2024-05-22 星期三", ((TextView) ((RecyclerView) days).getChildAt(2).findViewById(R.id.day_date)).getText());
    }

    @Test
    public void withoutSavedCityTheAutoIpPlaceIsShown() {
        WeatherFragemt fragment = showLoaded();
        assertEquals("上海", text(fragment, R.id.city));
        assertEquals("多云", text(fragment, R.id.weather));
        assertEquals(R.drawable.weather_101, icon(fragment));
        assertEquals("19 °C ~ 26 °C", text(fragment, R.id.temp));
        assertEquals(4, rows(fragment, R.id.lifeRecyclerView));
        assertEquals(2, rows(fragment, R.id.daysRecyclerView));
    }

    @Test
    public void cityChosenInPickerReloadsThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeatherFragemt fragment = showLoaded();
        click(fragment.getView().findViewById(R.id.changecity));
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        ChoiceCityActivity picker = Robolectric.buildActivity(ChoiceCityActivity.class, next).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(34, list.getAdapter().getItemCount());

        manager.scrollToPositionWithOffset(10, 0);
        idle();
        click(list.findViewHolderForAdapterPosition(10).itemView);
        assertEquals(11, list.getAdapter().getItemCount());
        picker.onBackPressed();
        idle();
        assertEquals(34, list.getAdapter().getItemCount());
        assertEquals(10, manager.findFirstVisibleItemPosition());

        click(list.findViewHolderForAdapterPosition(10).itemView);
        TextView hangzhou = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("杭州市", hangzhou.getText());
        click(hangzhou);
        assertTrue(picker.isFinishing());
        assertEquals("杭州市", PreferenceUtils.getStringFromSharedPreferences(ChoiceCityActivity.WEATHER_CURRENT_CITY, null));
        until(() -> "杭州".equals(text(fragment, R.id.city)));
        assertEquals("小雨", text(fragment, R.id.weather));
        assertEquals(R.drawable.weather_305, icon(fragment));
    }

    @Test
    public void unknownLocationLeavesThePageUnchanged() {
        WeatherFragemt fragment = showLoaded();
        RxBus.getDefault().post(new CityBean("拉萨市", "西藏自治区"));
        until(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        assertEquals("上海", text(fragment, R.id.city));
        assertEquals("23 °C", text(fragment, R.id.temp_flu));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void answerAndCityArrivingWithoutTheViewAreDropped() throws Exception {
        WeatherFragemt fragment = showLoaded();
        FragmentManager pages = fragment.getFragmentManager();
        RxBus.getDefault().post(new CityBean("北京市", "北京市"));
        idle();
        // The page's view goes while the answer is on its way, then another city comes.
        pages.beginTransaction().detach(fragment).commitNow();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && main.isIdle(); i++) Thread.sleep(10);
        idle();
        assertNull("no failure toast from a throwing onNext", ShadowToast.getLatestToast());
        RxBus.getDefault().post(new CityBean("杭州市", "浙江省"));
        idle();

        pages.beginTransaction().attach(fragment).commitNow();
        until(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        assertEquals("上海", text(fragment, R.id.city));
    }

    @Test
    public void failedRequestToasts() {
        server.stop();
        WeatherFragemt fragment = showLoaded();
        assertEquals("", text(fragment, R.id.city));
        assertEquals(fragment.getString(R.string.weather_load_fail), ShadowToast.getTextOfLatestToast());
    }
}
