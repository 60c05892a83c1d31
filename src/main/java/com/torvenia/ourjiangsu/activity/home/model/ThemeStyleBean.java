/*
 * Field holder for theme styling values: logo, scale, colours, header and bottom entries, plus
 * string lists for the selected and unselected states.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class ThemeStyleBean extends BaseBean{
    public String topLogo;
    public String selectScale;
    public List<String> selectArray;
    public List<String> unselectArray;
    public String textColor;
    public String add;
    public String sTextColor;
    public String header;
    public String bottom;    public String sLineColor;

}
