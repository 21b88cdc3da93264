/*
 * Holds the contact reply: a status, one telephone string and a ListBean with two strings keyed
 * order and product.
 */
package com.telnono.weal.entity;

/**
 * Customer service contacts. "telephone" and "list" are top-level.
 */
public class ContactBean {
    int status;
    String telephone;
    ListBean list;

    public int getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        String order;
        String product;

        public String getOrder() {
            return order;
        }

        public String getProduct() {
            return product;
        }
    }
}
