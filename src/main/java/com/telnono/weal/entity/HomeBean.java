/*
 * Holds the home page reply: a list of categories and three product sections, each with a title,
 * the category_id it comes from and its products. The sections use three separate product classes
 * with the same core fields. Only ProductBeanX and ProductBeanXX have wish, so code that handles
 * the sections together must treat each type on its own.
 */
package com.telnono.weal.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home page reply. The sections are top-level; "new" is a Java keyword, hence newX.
 */
public class HomeBean {
    int status;
    String msg;
    /**
     * Each entry is HomeBean.CategoryBean, a small id, name and image record. Inside HomeBean this
     * nested name shadows the entity CategoryBean of the category screen.
     */
    List<CategoryBean> category;
    @SerializedName("new")
    NewBean newX;
    DiscountBean discount;
    HotBean hot;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public NewBean getNewX() {
        return newX;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public HotBean getHot() {
        return hot;
    }

    public static class CategoryBean {
        String category_id;
        String name;
        String image;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * The section read from the "new" key; its products carry no wish field.
     */
    public static class NewBean {
        String title;
        String category_id;
        List<ProductBean> product;

        public String getTitle() {
            return title;
        }

        public String getCategory_id() {
            return category_id;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        /**
         * price and special are both strings, kept as two fields.
         */
        public static class ProductBean {
            String product_id;
            String name;
            String image;
            String price;
            String special;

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
        }
    }

    /**
     * The section read from "discount"; it has the same shape as the other two, but with
     * ProductBeanX items.
     */
    public static class DiscountBean {
        String title;
        String category_id;
        List<ProductBeanX> product;

        public String getTitle() {
            return title;
        }

        public String getCategory_id() {
            return category_id;
        }

        public List<ProductBeanX> getProduct() {
            return product;
        }

        public static class ProductBeanX {
            String product_id;
            String name;
            String image;
            String price;
            String special;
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

            public String getWish() {
                return wish;
            }

            /**
             * Changes only this item. The same product listed in another section is a separate
             * object with its own flag.
             */
            public void setWish(String wish) {
                this.wish = wish;
            }
        }
    }

    /**
     * The section read from "hot". ProductBeanXX has the same fields as ProductBeanX, yet the two
     * types share no supertype.
     */
    public static class HotBean {
        String title;
        String category_id;
        List<ProductBeanXX> product;

        public String getTitle() {
            return title;
        }

        public String getCategory_id() {
            return category_id;
        }

        public List<ProductBeanXX> getProduct() {
            return product;
        }

        public static class ProductBeanXX {
            String product_id;
            String name;
            String image;
            String price;
            String special;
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

            public String getWish() {
                return wish;
            }

            /**
             * As in ProductBeanX.setWish, only this object changes.
             */
            public void setWish(String wish) {
                this.wish = wish;
            }
        }
    }
}
