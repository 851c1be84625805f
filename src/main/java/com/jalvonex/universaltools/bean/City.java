package com.jalvonex.universaltools.bean;

/**
 * A prefecture-level city of a province.
 */
public class City {
    public String mCityName;

    public City(String cityName) {
        mCityName = cityName;
    }
}
