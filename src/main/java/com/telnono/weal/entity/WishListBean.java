package com.telnono.weal.entity;

/**
 * Wishlist reply, in exactly the shape of CategoryBean.
 */
public class WishListBean extends CategoryBean {
}
