/*
 * Holds a parsed after-sale record reply as Gson fills it: the top level gives a status code and a
 * customer phone, data gives the order's number, dates, total and return status text, and its
 * products list gives each item's name, quantity, price and total. Every value except status
 * arrives as a string, and there are no setters, so the object is filled by deserialization and
 * then only read.
 */
package com.telnono.weal.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One after-sale record. "return" (the status text) is a Java keyword, hence returnX;
 * cus_tel sits beside "data".
 */
public class RecordsDetailBean {
    int status;
    String cus_tel;
    DataBean data;

    public int getStatus() {
        return status;
    }

    public String getCus_tel() {
        return cus_tel;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String order_no;
        String date_added;
        String return_date;
        String total;
        /**
         * The JSON key "return" is mapped onto returnX through this annotation; changing the key
         * string here would leave returnX null after parsing.
         */
        @SerializedName("return")
        String returnX;
        List<ProductsBean> products;

        public String getOrder_no() {
            return order_no;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getReturn_date() {
            return return_date;
        }

        public String getTotal() {
            return total;
        }

        public String getReturnX() {
            return returnX;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            String name;
            String quantity;
            String price;
            String total;

            public String getName() {
                return name;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getPrice() {
                return price;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
