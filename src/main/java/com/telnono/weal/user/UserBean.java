package com.telnono.weal.user;

/**
 * The logged-in user, as the login reply's "data" gives it. Setters write the change through to
 * the stored login.
 */
public class UserBean {
    public String token;
    public String customer_id;
    String customer_group_id;
    String name;
    String email;
    String telephone;

    public String getToken() {
        return token;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_group_id() {
        return customer_group_id;
    }

    public void setName(String name) {
        this.name = name;
        UserServerImp.getInstance().save(this);
    }

    public void setEmail(String email) {
        this.email = email;
        UserServerImp.getInstance().save(this);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
        UserServerImp.getInstance().save(this);
    }
}
