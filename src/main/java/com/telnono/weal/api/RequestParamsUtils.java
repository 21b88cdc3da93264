/*
 * Builds the signing fields shared by API requests. getCommonParams puts the given key, the
 * current time in milliseconds and a SHA-1 signature of key, time and key into a new map. SHA1
 * produces that signature as lowercase hex. Alongside sit string constants named per API action.
 */
package com.telnono.weal.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtils {

    public static final String FORGOTTEN_K = "@!forgePassword$#!";
    public static final String GETVERIFICATIONCODE_K = "@!getVerificateCode$#!";
    public static final String KEY_VERSION = "@!versionAndroid$#!";
    public static final String KEY_LOGIN =   "@!Login$#!";
    public static final String KEY_PWD = "YOUR_KEY_PWD";
    public static final String HOME_K = "@!Home$#!";
    public static final String CATEGORY_K = "@!Category$#!";
    public static final String SEARCH_K = "@!Search$#!";
    public static final String PRODUCT_K = "@!Product$#!";
    public static final String REGIST_K = "@!Regist$#!";
    public static final String CONTACT_K = "@!Contact$#!";
    public static final String EDITPASSWORD_K = "@!editPassword$#!";
    public static final String EDITACCOUNT_K = "@!editAccount$#!";
    public static final String GETACCOUNT_K = "@!getAccount$#!";
    public static final String READMESSAGE_K = "@!ReadMessage$#!";
    public static final String GETMESSAGELIST_K = "@!getMessageList$#!";
    public static final String ADD_K = "@!addReturn$#!";//提交售后服务
    public static final String RETURN_K = "@!Return$#!";//获取售后服务列表
    public static final String GETRETURN_K = "@!getReturn$#!";//获取售后服务详情
    public static final String ADDWISHLIST_K = "@!addWishlist$#!";//添加收藏
    public static final String DELETEWISHLIST_K = "@!deleteWishlist$#!";//取消收藏
    public static final String GETWISHLIST_K = "@!getWishlist$#!";//获取收藏列表
    public static final String CLEARCART_K = "@!clearCart$#!";//清空购物车
    public static final String GETADDRESSLIST_K = "@!getAddressList$#!";//获取收货地址列表
    public static final String ADDADDRESS_K = "@!addAddress$#!";//添加收货地址
    public static final String EDITADDRESS_K = "@!editAddress$#!";//修改收货地址
    public static final String DELETEADDRESS_K = "@!deleteAddress$#!";//删除收货地址
    public static final String GETZONE_K = "@!getZone$#!";//获取地区列表
    public static final String ADDORDER_K = "@!addOrder$#!";//添加订单
    public static final String GETORDERRETURNLIST_K = "@!getOrderReturnList$#!";//获取订单和售后列表
    public static final String GETRETURNLIST_K = "@!getReturnList$#!";//获取售后列表
    public static final String GETORDERLIST_K = "@!getOrderList$#!";//获取全部订单列表
    public static final String GETRECEIVEDLIST_K = "@!getReceivedList$#!";//获取待收货订单列表
    public static final String ORDERAGAIN_K = "@!orderAgain$#!";//再次下单
    public static final String EDITCART_K = "@!editCart$#!";//修改购物车
    public static final String REMOVECART_K = "@!removeCart$#!";//删除商品
    public static final String GETCART_K = "@!getCart$#!";//获取购物车
    public static final String UPLOAD_KEY = "@!Image$#!";

    /**
     * Hashes the string's bytes in the platform default charset and returns 40 lowercase hex
     * digits, or an empty string if SHA-1 is not available; a null argument throws
     * NullPointerException.
     */
    public static String SHA1(final String decript) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps negative bytes positive: byte -1 gives "ff" rather than
                // "ffffffff".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // Pads single-digit values so every byte takes two characters, e.g. 10 gives "0a".
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each call returns a fresh mutable map, so callers can add their own fields; e.g. key "K" at
     * t "1000" gives s = SHA1("K1000K"). Because t is the current time, s changes from one
     * millisecond to the next.
     */
    public static Map<String, String> getCommonParams(String key) {

        // t is sent as a decimal string and must be the same value that went into s, so it is read
        // once and reused for both.
        String newt = System.currentTimeMillis() + "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("k", key);
        params.put("t", newt);
        params.put("s", SHA1(key + newt + key));
        return params;
    }
}
