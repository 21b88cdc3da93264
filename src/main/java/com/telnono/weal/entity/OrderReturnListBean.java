/*
 * Holds one returnable order with its number, date, total, status name and product lines, in a
 * form that can be passed as a Serializable extra.
 */
package com.telnono.weal.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order that can be returned. It travels whole to AfterSaleActivity, hence Serializable.
 */
public class OrderReturnListBean implements Serializable {
    String order_id;
    String order_no;
    String date_added;
    String order_total;
    String status_name;
    /**
     * The list is serialized along with the order, so each element must be Serializable too.
     */
    List<ProdectsBean> products;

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

    public List<ProdectsBean> getProducts() {
        return products;
    }

    /**
     * Implementing Serializable here is required, because Java serialization throws
     * NotSerializableException on any reachable object that does not implement it.
     */
    public static class ProdectsBean implements Serializable {
        /**
         * Selection state is serialized with the object, so a receiver sees the lines the sender
         * already marked.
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
