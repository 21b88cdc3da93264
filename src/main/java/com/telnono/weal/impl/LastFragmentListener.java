package com.telnono.weal.impl;

/**
 * 我的 fragment 接口：value 是宿主要切换到的页码。
 */
public interface LastFragmentListener {
    void onLastFragment(Object value);
}
