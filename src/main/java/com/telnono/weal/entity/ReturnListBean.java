/*
 * Holds one return record read by Gson: order id, number, date and total as strings, plus a double
 * from the JSON key "0" and a string from the key "return". The unannotated fields are matched by
 * their own names.
 */
package com.telnono.weal.entity;

import com.google.gson.annotations.SerializedName;

public class ReturnListBean {

    String order_id;
    String order_no;
    String date_added;
    String order_total;
    /**
     * A key of "0" can't be a Java field name, so the annotation maps it onto this field.
     */
    @SerializedName("0")
    private double zero;
    /**
     * return is a Java keyword, so the JSON key is mapped onto this field by the annotation.
     */
    @SerializedName("return")
    private String returnValue;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    /**
     * The accessor names keep the raw keys with a _$ prefix; the fragment reads the status text
     * through get_$return().
     */
    public double get_$0() {
        return zero;
    }

    public void set_$0(double zero) {
        this.zero = zero;
    }

    public String get_$return() {
        return returnValue;
    }

    public void set_$return(String returnValue) {
        this.returnValue = returnValue;
    }
}
