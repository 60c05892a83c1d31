/*
 * Static holders for city data shared across the app: a list, a String-to-CityBean map, and a
 * String-keyed map of nested String-to-CityBean maps.
 */
package com.torvenia.ourjiangsu.activity.city.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 城市区数据
 */
public class CityData {

    public static List<CityBean> cityList;
    public static Map<String, CityBean> cityMap = new HashMap<>();
    public static Map<String, Map<String, CityBean>> cityDistrictMap = new HashMap<>();

}
