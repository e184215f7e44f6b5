/*
 * Labels and icons of the home menu, matched by index: entry i of ITEM_NAMES goes with entry i of
 * IMG_IDS, so both arrays need the same length and order.
 */
package com.selvivia.shopping.common;

import com.selvivia.shopping.R;

public class Constants {

    /**
     * 首页菜单
     */
    public static final String[] ITEM_NAMES = {"一键选茶", "品牌库", "专卖场", "茶叶行情", "茶生活", "会展中心", "茶叶文化", "行业资讯"};

    public static final int[] IMG_IDS = {R.mipmap.ic_home_menu1, R.mipmap.ic_home_menu2, R.mipmap.ic_home_menu3,
            R.mipmap.ic_home_menu4, R.mipmap.ic_home_menu5, R.mipmap.ic_home_menu6, R.mipmap.ic_home_menu7,
            R.mipmap.ic_home_menu8};
}
