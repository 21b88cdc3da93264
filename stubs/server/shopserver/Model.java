// Stand-in for the shop's HTTP API: the rows it keeps, read from seed.json by Gson.
package shopserver;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's data model. Fields are named after the seed and reply keys. */
public final class Model {

    private Model() {
    }

    /** Everything one instance keeps, loaded fresh from seed.json on start. */
    public static class Seed {
        public List<Customer> customers;
        public List<Category> categories;
        public List<Manufacturer> manufacturers;
        public List<Product> products;
        public List<Zone> zones;
        public List<Address> addresses;
        public List<Order> orders;
        public List<AfterSale> returns;
        public List<Reason> reasons;
        public List<Message> messages;
        /** customer_id -> wished product ids */
        public Map<String, Set<String>> wishes;
        /** customer_id -> (product_id -> quantity) */
        public Map<String, Map<String, Integer>> carts;
        /** "new", "discount", "hot" -> section title and its category */
        public Map<String, Map<String, String>> home;
        /** telephone and list{order, product}, sent as is */
        public Map<String, Object> contact;
        public String cus_tel;
        /** version_no, version_content, url */
        public Map<String, String> version;
    }

    /** A purchaser; status is "approved", or "pending" for an application. */
    public static class Customer {
        public String customer_id, customer_group_id, name, email, telephone, company, password, status;
    }

    /** parent_id "0" is a top category. */
    public static class Category {
        public String category_id, parent_id, name, image;
    }

    public static class Manufacturer {
        public String manufacturer_id, name;
    }

    /** image is a name under img/; special is null when there is none. */
    public static class Product {
        public String product_id, name, model, image, category_id, manufacturer_id, units, description;
        public double price;
        public Double special;
        public int stock;
        public boolean hot;
    }

    public static class Zone {
        public String zone_id, name;
    }

    public static class Address {
        public String address_id, customer_id, name, telephone, company, zone_id, address;
        @SerializedName("default")
        public int defaultX;
    }

    /** pay: 1 unpaid, 2 paid. received: 0 not yet, 1 received. */
    public static class Order {
        public String order_id, order_no, customer_id, address_id, date_added, delivery_status, delivery_date;
        public int pay, received;
        public List<Line> lines;
    }

    /** An order line, priced when ordered. */
    public static class Line {
        public String product_id, name;
        public int quantity;
        public double price;
    }

    /** One after-sale request per order; status is the text the app shows. */
    public static class AfterSale {
        public String order_id, customer_id, reason_id, comment, return_date, status;
        public List<String> images;
    }

    public static class Reason {
        public String reason_id, name;
    }

    /** read holds the ids of the customers who have read it. */
    public static class Message {
        public String id, type, title, content, date, time;
        public List<String> read;
    }
}
