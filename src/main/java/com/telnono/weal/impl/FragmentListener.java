package com.telnono.weal.impl;

/**
 * 首页 fragment 接口：把分类 id 交给宿主 activity。
 */
public interface FragmentListener {
    void onFragment(String cate);
}
