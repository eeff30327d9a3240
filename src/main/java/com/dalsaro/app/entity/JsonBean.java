package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the city picker, read with Gson from the asset data/province.json:
 * [{"name":"..","cityList":[{"name":"..","area":["..",..]},..]},..] (the city list is also read
 * from the key "city").
 */
public class JsonBean implements Serializable {
    private String name;
    @SerializedName(value = "cityList", alternate = {"city"})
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

    @Override
    public String toString() {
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
