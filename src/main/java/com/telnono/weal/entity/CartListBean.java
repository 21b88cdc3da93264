/*
 * Holds the cart reply: status and msg, the delivery address, the cart lines, a block of products
 * from one category, and two totals as strings.
 */
package com.telnono.weal.entity;

import java.util.List;

/**
 * Cart reply. It has no "data" wrapper; "address" may be null.
 */
public class CartListBean {
    int status;
    String msg;
    AddressBean address;
    List<ProductBean> product;
    HotBean hot;
    String total_q;
    String total_p;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public AddressBean getAddress() {
        return address;
    }

    public List<ProductBean> getProduct() {
        return product;
    }

    public HotBean getHot() {
        return hot;
    }

    public String getTotal_q() {
        return total_q;
    }

    public String getTotal_p() {
        return total_p;
    }

    /**
     * Inside CartListBean this nested AddressBean shadows the entity AddressBean of the same
     * package, so the address field is read into this two-field class: address_id and the address
     * text.
     */
    public static class AddressBean {
        String address_id;
        String address;

        public String getAddress_id() {
            return address_id;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * One cart line. price, special and quantity are strings, so any sum has to parse them first.
     */
    public static class ProductBean {
        String product_id;
        String name;
        String image;
        String price;
        String special;
        String currency;
        String units;
        String quantity;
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

        public String getPrice() {
            return price;
        }

        public String getSpecial() {
            return special;
        }

        public String getCurrency() {
            return currency;
        }

        public String getUnits() {
            return units;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getHot() {
            return hot;
        }
    }

    /**
     * Products of the single category named by category_id.
     */
    public static class HotBean {
        String category_id;
        List<ProductsBean> products;

        public String getCategory_id() {
            return category_id;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            String product_id;
            String name;
            String image;
            String price;
            String special;
            String units;
            String wish;

            public String getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getSpecial() {
                return special;
            }

            public String getUnits() {
                return units;
            }

            public String getWish() {
                return wish;
            }

            /**
             * The only setter in this reply, so wish is the one field the client can change in
             * place after parsing.
             */
            public void setWish(String wish) {
                this.wish = wish;
            }
        }
    }
}
