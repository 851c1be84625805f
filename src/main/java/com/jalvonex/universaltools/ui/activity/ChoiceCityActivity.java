/*
 * A two-level location picker that reuses one CityAdapter, first for province names and then for
 * one province's city names. isCity records which level is on screen. Tapping a province saves the
 * list's scroll state under its name, loads that province's cities from the provinces database and
 * shows them. Tapping a city posts a CityBean on RxBus, stores the city name under
 * WEATHER_CURRENT_CITY in default preferences and closes the screen. Back, from the hardware key
 * or the toolbar, returns from the city level to the provinces at the saved scroll spot. initView
 * opens the database and onDestroy closes it.
 */
package com.jalvonex.universaltools.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.City;
import com.jalvonex.universaltools.bean.CityBean;
import com.jalvonex.universaltools.bean.PositionBean;
import com.jalvonex.universaltools.bean.Province;
import com.jalvonex.universaltools.greendao.provincesdb.ProvincesDBManager;
import com.jalvonex.universaltools.permissions.IPermissionsListener;
import com.jalvonex.universaltools.permissions.PermissionsUtils;
import com.jalvonex.universaltools.ui.adapter.CityAdapter;
import com.jalvonex.universaltools.utils.PermissionUtils;
import com.jalvonex.universaltools.utils.PreferenceUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.threshold.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceCityActivity extends BaseActivity implements IPermissionsListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Preference key under which the chosen city name is saved.
     */
    public static final String WEATHER_CURRENT_CITY = "weather_current_city";
    /**
     * False while provinces are listed, true while a province's cities are listed. It decides what
     * a tap and a back press mean.
     */
    private boolean isCity = false;
    private CityAdapter mCityAdapter;
    /**
     * Adapter index of the last tapped province, used on return to find its name and its saved
     * scroll state.
     */
    private int clickPosition = 0;
    /**
     * Province whose cities are showing; sent with the chosen city in the CityBean.
     */
    private String provinceName = "";
    private List<Province> provinceList;
    private LinearLayoutManager manager;
    /**
     * Keyed by province name. Each entry holds the adapter position of the top visible row and
     * that row's top pixel offset at the moment of the tap. Tapping the same province again
     * overwrites its entry.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage permission when it is missing; the result arrives in accept.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void startChoiceCityActivity(Context context) {
        Intent intent = new Intent(context, ChoiceCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choice_city;
    }

    /**
     * position must index the province list, so call this only after the province data is
     * restored. It does nothing if no position was saved for that name.
     */
    public void setPosition(int position) {
        // Both callers run setProvinceData first, so the adapter holds province names again and
        // this index maps back to the tapped province.
        String provinceName = mCityAdapter.getItem(position);

        if (mPositions.containsKey(provinceName)) {
            PositionBean positionBean = mPositions.get(provinceName);
            // A saved entry of (12, -40) puts row 12 at the top with 40 px hidden above the list
            // edge, which restores the earlier view.
            manager.scrollToPositionWithOffset(positionBean.position, positionBean.offset);
        }
    }

    @Override
    public void onBackPressed() {
        // At the city level, back goes up to the province list instead of closing the screen.
        if (isCity) {
            setProvinceData(provinceList);
            setPosition(clickPosition);
            isCity = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.choice_city);
        mToolbar.setNavigationOnClickListener(view -> {
            // Same handling as onBackPressed, so the toolbar arrow and the back key behave alike.
            if (isCity) {
                setProvinceData(provinceList);
                setPosition(clickPosition);
                isCity = false;
            } else {
                finish();
            }
        });
        // Starts with no data; setProvinceData at the end of initView fills it.
        mCityAdapter = new CityAdapter(R.layout.item_layout_city, null);
        mRecyclerView.setAdapter(mCityAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(manager = new LinearLayoutManager(this));
        mCityAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!isCity) {
                provinceName = mCityAdapter.getItem(position);
                clickPosition = position;
                // Scroll state is captured before setCity replaces the rows, while the visible
                // children are still province rows.
                mPositions.put(provinceName, getPositionBean());

                // findId returns the province's mProSort, which is the key passed to loadCities;
                // an unmatched name gives 0.
                int id = findId(provinceName);
                List<City> cityList = ProvincesDBManager.loadCities(ProvincesDBManager.getInstance().getDatabase(), id);
                // If a province has no cities, the list stays on provinces and isCity stays false,
                // so only the saved scroll state changes.
                if (cityList != null && !cityList.isEmpty()) {
                    setCity(cityList);
                    // The city list starts at the top, not at the province list's scroll offset.
                    mRecyclerView.scrollToPosition(0);
                    isCity = true;
                }
            } else {
                String cityName = mCityAdapter.getItem(position);
                // Subscribers get the city and its province; the name is persisted before the
                // screen closes.
                RxBus.getDefault().post(new CityBean(cityName, provinceName));
                PreferenceUtils.saveStringToDefaultPreference(this, WEATHER_CURRENT_CITY, cityName);
                finish();
            }
        });
        // The database must be open before the provinces are loaded; onDestroy closes it.
        ProvincesDBManager.getInstance().openDatabase();
        provinceList = ProvincesDBManager.loadProvinces(ProvincesDBManager.getInstance().getDatabase());
        setProvinceData(provinceList);
    }

    /**
     * Reads the first attached child, so at least one row must be on screen. getTop is negative
     * when that row is partly scrolled above the list.
     */
    public PositionBean getPositionBean() {
        View topView = manager.getChildAt(0);
        int top = topView.getTop();
        int position = manager.getPosition(topView);
        return new PositionBean(position, top);
    }

    /**
     * Linear search by exact name; TextUtils.equals also treats two nulls as equal. Returns 0 for
     * a missing or empty list or when no name matches.
     */
    public int findId(String provinceName) {
        if (provinceList == null || provinceList.isEmpty()) {
            return 0;
        }

        for (Province province : provinceList) {
            if (TextUtils.equals(province.mProName, provinceName)) {
                return province.mProSort;
            }
        }
        return 0;
    }

    private void setCity(List<City> cityList) {
        // Null or empty input leaves the adapter's current rows unchanged.
        if (cityList == null || cityList.isEmpty()) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (City city : cityList) {
            list.add(city.mCityName);
        }
        mCityAdapter.setNewData(list);
    }

    private void setProvinceData(List<Province> provinceList) {
        // Null or empty input keeps whatever the adapter showed, so back from the city level would
        // then leave the cities on screen.
        if (provinceList == null || provinceList.isEmpty()) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (Province province : provinceList) {
            list.add(province.mProName);
        }
        mCityAdapter.setNewData(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProvincesDBManager.getInstance().closeDatabase();
    }

    /**
     * Bound to no view ids, so Butter Knife never calls this.
     */
    @OnClick({})
    public void onClick(View view) {
    }

    @Override
    public void accept(Permission permission) {
        if (!permission.granted) {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showLong(this, R.string.read_sd_fail);
            } else {
                ToastUtils.showLong(this, R.string.read_sd_fail);
            }
        }
    }
}
