package com.dalsaro.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the city picker, read with Gson from the asset data/province.json:
 * [{"name":"..","cityList":[{"name":"..","area":["..",..]},..]},..].
 */
public class JsonBean implements Serializable {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The text the picker shows for this province.
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * A city and its areas.
     */
    public static class CityBean implements Serializable {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
