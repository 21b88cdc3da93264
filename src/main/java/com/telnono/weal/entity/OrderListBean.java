/*
 * Holds a status, a msg and one page of orders. Each order carries its number, date, total and
 * status name as strings, plus its product lines.
 */
package com.telnono.weal.entity;

import java.util.List;

/**
 * One page of orders with their lines.
 */
public class OrderListBean {
    int status;
    String msg;
    List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String order_id;
        String order_no;
        String date_added;
        String order_total;
        String status_name;
        /**
         * Line items of this order, each with its own quantity, price and total strings.
         */
        List<ProductsBean> products;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getOrder_total() {
            return order_total;
        }

        public String getStatus_name() {
            return status_name;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            /**
             * Starts false unless the reply has a sel key; only setSel changes it after parsing.
             */
            boolean sel;
            String name;
            String quantity;
            String price;
            String total;

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }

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
