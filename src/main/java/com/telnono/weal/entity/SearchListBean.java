/*
 * Holds one page of search results as parsed from the reply: a status code, and a data object
 * whose products list carries each product's id, name, image, stock quantity, units, price,
 * special, currency, wish and hot values, all as strings. The getters only read, and wish alone
 * has a setter, so a caller can change a product's wish value in place after parsing.
 */
package com.telnono.weal.entity;

import java.util.List;

/**
 * One page of search results. quantity is the stock.
 */
public class SearchListBean {
    int status;
    DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            String product_id;
            String name;
            String image;
            String quantity;
            String units;
            String price;
            String special;
            String currency;
            String wish;
            String hot;

            public String getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getUnits() {
                return units;
            }

            public String getPrice() {
                return price;
            }

            public String getSpecial() {
                return special;
            }

            public String getCurrency() {
                return currency;
            }

            public String getWish() {
                return wish;
            }

            /**
             * The only mutable field of the product; the new value lives in this parsed object
             * alone, and nothing in this class sends it anywhere.
             */
            public void setWish(String wish) {
                this.wish = wish;
            }

            public String getHot() {
                return hot;
            }
        }
    }
}
