package com.jalvonex.universaltools.bean;

/**
 * The city chosen in ChoiceCityActivity, posted on RxBus to the weather page.
 */
public class CityBean {
    public String name;
    public String province;

    public CityBean(String name, String province) {
        this.name = name;
        this.province = province;
    }
}
