/*
 * Holds the after-sale form's reply: a status, an order summary with its product lines, and the
 * list of return reasons. All amounts and quantities are kept as strings.
 */
package com.telnono.weal.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Order summary and return reasons for the after-sale form. "reasons" sits beside "data".
 */
public class ApplyAfterSalesBean {
    int status;
    DataBean data;
    List<ReasonsBean> reasons;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public List<ReasonsBean> getReasons() {
        return reasons;
    }

    /**
     * The order being returned. products holds one entry per line, each with its own quantity,
     * price and total.
     */
    public static class DataBean {
        String order_no;
        String date_added;
        String total;
        String status_name;
        List<ProductsBean> products;

        public String getOrder_no() {
            return order_no;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getTotal() {
            return total;
        }

        public String getStatus_name() {
            return status_name;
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

    /**
     * Implementing IPickerViewData lets the reasons list be handed to an options picker directly.
     * The picker shows name, while reason_id identifies the chosen entry.
     */
    public static class ReasonsBean implements IPickerViewData {
        String reason_id;
        String name;

        public String getReason_id() {
            return reason_id;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
