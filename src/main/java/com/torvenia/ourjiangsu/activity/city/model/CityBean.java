/*
 * One place record with an ID, a name, a photo reference and child places in List. addCity creates
 * List on the first add, so callers need not set it up.
 */
package com.torvenia.ourjiangsu.activity.city.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

/**
 * 描述: 地址模型
 */
public class CityBean extends BaseBean {
    public String ID;
    public String Name;
    public java.util.List<CityBean> List;
    public String Photo;

    public void addCity(CityBean bean) {
        if (List == null) {
            List = new ArrayList<CityBean>();
        }
        List.add(bean);
    }
}
