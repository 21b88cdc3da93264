/*
 * Holds relative endpoint paths for the shop API alongside the BASE_URL host. Every path starts
 * with a slash and BASE_URL has none at the end, so plain concatenation joins them with exactly
 * one slash. The paths sit under /api/V1, most in folders by area such as account, message,
 * return, wishlist, cart, address and order, with a few at the top level.
 */
package com.telnono.weal.api;

/**
 * Only static final String literals live here; Java inlines such compile-time constants into the
 * classes that read them, so changing one means rebuilding those classes too.
 */
public class Urls {

    /*[是] 登录*/
    public static final String LOGIN_URL = "/api/V1/Login_v1.php";

    /*[是] 首页信息*/
    public static final String HOME_URL = "/api/V1/Home.php";
    /*[是] 商品分类*/
    public static final String CATEGORY_URL = "/api/V1/Category.php";
    /*[是] 搜索*/
    public static final String SEARCH = "/api/V1/Search.php";
    /*[是] 商品详情*/
    public static final String PRODUCT_DETAIL = "/api/V1/Product.php";
    /*[是] 底部联系我们*/
    public static final String CONTACT = "/api/V1/Contact.php";

    /*[是] Android弹窗*/
    public static final String VERSIONANDROID = "/api/V1/version/versionAndroid.php";
    /*[是] 忘记密码*/
    public static final String FORGOTTEN = "/api/V1/account/forgetPassword.php";

    /*[是] 注册*/
    public static final String REGIST = "/api/V1/Regist.php";
    /*修改密码*/
    public static final String EDITPASSWORD = "/api/V1/account/editPassword.php";
     /*修改账号*/
     public static final String EDITACCOUNT = "/api/V1/account/editAccount.php";
     /*账户内容*/
     public static final String GETACCOUNT = "/api/V1/account/getAccount.php";
     /*消息读取*/
     public static final String READMESSAGE = "/api/V1/message/ReadMessage.php";
    /*消息列表*/
    public static final String GETMESSAGELIST = "/api/V1/message/getMessageList.php";
    /*验证码获取*/
    public static final String GETVERIFICATIONCODE = "/api/V1/account/getVerificationCode.php";
    /*退货的上传图片*/
    public static final String IMAGE = "/api/V1/return/Image.php";
    /*售后退货的提交*/
    public static final String ADDRETURN = "/api/V1/return/addReturn.php";
    /*售后退货列表接口*/
    public static final String RETURN = "/api/V1/return/Return.php";
    /*售后服务用户退件信息*/
    public static final String GETRETURN_DETAIL = "/api/V1/return/getReturn.php";
    /*收藏添加接口*/
    public static final String ADD_WISHLIST_URL = "/api/V1/wishlist/addWishlist.php";
    /*收藏删除接口*/
    public static final String DELETE_WISH_URL = "/api/V1/wishlist/deleteWishlist.php";
    /*收藏列表接口*/
    public static final String GET_WISHLIST_URL = "/api/V1/wishlist/getWishlist.php";
    /*购物车清空接口*/
    public static final String CLEARCART = "/api/V1/cart/clearCart.php";
    /*获取地址列表*/
    public static final String GETADDRESSLIST = "/api/V1/address/getAddressList.php";
    /*新增地址*/
    public static final String ADDADDRESS = "/api/V1/address/addAddress.php";

    /*修改地址*/
    public static final String EDITADDRESS = "/api/V1/address/editAddress.php";
    /*删除地址*/
    public static final String DELETEADDRESS = "/api/V1/address_mine/deleteAddress.php";
    /*地区列表*/
    public static final String GETZONE = "/api/V1/getZone.php";
    /*添加订单*/
    public static final String ADDORDER_URL = "/api/V1/order/addOrder.php";
    /*获取订单和售后列表*/
    public static final String GETORDERRETURNLIST = "/api/V1/order/getOrderReturnList.php";
    /*获取售后列表*/
    public static final String GETRETURNLIST = "/api/V1/return/getReturnList.php";
    /*获取全部订单列表*/
    public static final String GETORDERLIST_URL = "/api/V1/order/getOrderList.php";
    /*获取待收货订单列表*/
    public static final String GETRECEIVEDLIST_URL = "/api/V1/order/getReceivedList.php";
    /*再次下单*/
    public static final String ORDERAGAIN_URL= "/api/V1/order/orderAgain.php";
    /*修改购物车*/
    public static final String EDITCART_URL = "/api/V1/cart/editCart.php";
    /*删除商品*/
    public static final String REMOVECART_URl = "/api/V1/cart/removeCart.php";
    /*获取购物车*/
    public static final String GET_CART_URL = "/api/V1/cart/getCart.php";

    /**
     * Joined with a path, e.g. BASE_URL + HOME_URL gives the host followed by /api/V1/Home.php
     * with a single slash between them. The scheme is https, so every request built from it is
     * sent encrypted, and changing this one constant moves all endpoints to another server at
     * once.
     */
    public static final String BASE_URL = "https://www.shop-api.example";//released enviroment
}
