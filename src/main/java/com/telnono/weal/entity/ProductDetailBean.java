/*
 * Holds the product detail reply: a status and one DataBean with image, name, units, currency,
 * price, model, two quantities, total and description, all as strings.
 */
package com.telnono.weal.entity;

/**
 * Product detail. price and product_quantity (stock) are numeric strings.
 */
public class ProductDetailBean {
    int status;
    DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String image;
        String name;
        String units;
        String currency;
        String price;
        String model;
        /**
         * product_quantity and quantity are separate keys. Both are strings and must be parsed
         * before any comparison, and a null or empty value fails to parse.
         */
        String product_quantity;
        String quantity;
        /**
         * Also a string; nothing in this class derives it from price and quantity.
         */
        String total;
        String description;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getUnits() {
            return units;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPrice() {
            return price;
        }

        public String getModel() {
            return model;
        }

        public String getProduct_quantity() {
            return product_quantity;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getTotal() {
            return total;
        }

        public String getDescription() {
            return description;
        }
    }
}
