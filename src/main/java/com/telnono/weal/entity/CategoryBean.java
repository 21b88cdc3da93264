/*
 * Holds the category screen's reply: a category tree with one level of children, the manufacturers
 * and a page of products. The sel flags on categories, children and manufacturers start false
 * unless the reply has a sel key, and only their setters change them afterwards.
 */
package com.telnono.weal.entity;

import java.util.List;

/**
 * Category tab reply: the category tree, the manufacturers and one page of products.
 * sel is client-side selection state, not part of the reply.
 */
public class CategoryBean {
    int status;
    String msg;
    DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<CategoriesBean> categories;
        List<ManufacturersBean> manufacturers;
        List<ProductsBean> products;

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public List<ManufacturersBean> getManufacturers() {
            return manufacturers;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * A top-level category. children holds its subcategories, each with its own sel flag, so a
         * category and one of its children can be marked independently.
         */
        public static class CategoriesBean {
            /**
             * Nothing in this class keeps sel exclusive; clearing the other items when one is
             * chosen is left to the caller.
             */
            boolean sel;
            String category_id;
            String name;
            String image;
            List<ChildrenBean> children;

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }

            public String getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * A subcategory. It has no image and no further children, so the tree is two levels
             * deep.
             */
            public static class ChildrenBean {
                boolean sel;
                String category_id;
                String name;

                public boolean isSel() {
                    return sel;
                }

                public void setSel(boolean sel) {
                    this.sel = sel;
                }

                public String getCategory_id() {
                    return category_id;
                }

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * A manufacturer entry carrying its own sel flag, separate from the category flags.
         */
        public static class ManufacturersBean {
            boolean sel;
            String manufacturer_id;
            String name;

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }

            public String getManufacturer_id() {
                return manufacturer_id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One product in the page. price, special, currency and hot are all separate strings.
         */
        public static class ProductsBean {
            String product_id;
            String name;
            String image;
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
             * wish is the only product field with a setter, so it is the one product field the
             * client can update in place.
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
