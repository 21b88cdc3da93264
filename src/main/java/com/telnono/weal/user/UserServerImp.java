/*
 * A single shared instance posts the login and register requests through ViseHttp and stores the
 * user from a successful login as Gson JSON under one preferences key. isLogin, getCurrentUser and
 * the UserDataUtils getters parse that key afresh each time, UserBean's setters call save to write
 * the whole user back, and logout blanks the key. Both requests report to a LoginBack, with a
 * resource text on network failure.
 */
package com.telnono.weal.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.utils.PreferencesUtil;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import tech.com.commoncore.base.BaseApplication;
import tech.com.commoncore.entity.BaseTResp;

/**
 * Logs in and registers, and keeps the logged-in user as JSON in the preferences, so the login
 * survives a restart. The user is read back from there on every call.
 */
public class UserServerImp {
    /**
     * Preference key for the serialized user; login through save, UserBean's setters and logout
     * all write it.
     */
    private static final String KEY_USER = "current_user";
    private static UserServerImp instance;

    /**
     * Created lazily on first call; synchronized so that two threads calling it first at the same
     * time still get one shared instance.
     */
    public static synchronized UserServerImp getInstance() {
        if (instance == null) {
            instance = new UserServerImp();
        }
        return instance;
    }

    /**
     * Goes through getCurrentUser, so each check reads and parses the stored JSON again rather
     * than using a cached flag.
     */
    public boolean isLogin() {
        return getCurrentUser() != null;
    }

    /**
     * Null when logged out.
     */
    public UserBean getCurrentUser() {
        // PreferencesUtil gives "" for a missing key, so a fresh install and a logged-out state
        // both take the null branch. Each call builds a new UserBean, so a change to a returned
        // object is seen later only if it went through a setter that saves.
        String json = PreferencesUtil.getString(BaseApplication.getInstance(), KEY_USER);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBean.class);
    }

    public void logout() {
        // Writes "" instead of removing the key; getCurrentUser's isEmpty check treats the two
        // alike.
        PreferencesUtil.putString(BaseApplication.getInstance(), KEY_USER, "");
    }

    /**
     * Package-private so UserBean's setters in this package can persist themselves; replaces the
     * whole stored JSON.
     */
    void save(UserBean user) {
        PreferencesUtil.putString(BaseApplication.getInstance(), KEY_USER, new Gson().toJson(user));
    }

    /**
     * The same resource text is used for every network failure of both login and register.
     */
    private static String failText() {
        return BaseApplication.getInstance().getString(R.string.comment_resp_fail);
    }

    /**
     * On status 1 the user in "data" is stored and back gets (user, "1"); otherwise (null, msg).
     */
    public void login(String name, String pw, final LoginBack back) {
        ViseHttp.POST("/api/V1/Login_v1.php")
                .addParams(RequestParamsUtils.getCommonParams("@!Login$#!"))
                .addParam("email", name)
                .addParam("password", pw)
                .request(new ACallback<BaseTResp<UserBean>>() {
                    @Override
                    public void onSuccess(BaseTResp<UserBean> data) {
                        // save runs before the callback, so inside onBack isLogin is already true
                        // and getCurrentUser returns the new user.
                        if (data.status == 1) {
                            save(data.data);
                            back.onBack(data.data, "1");
                        } else {
                            back.onBack(null, data.msg);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // errCode and errMsg are dropped; the caller sees only the generic failure
                        // text.
                        back.onBack(null, failText());
                    }
                });
    }

    /**
     * On status 1 back gets (null, null); otherwise the reply and its msg.
     */
    public void register(String name, String phone, String email, String password, String company, final LoginBack back) {
        ViseHttp.POST("/api/V1/Regist.php")
                .addParams(RequestParamsUtils.getCommonParams("@!Regist$#!"))
                .addParam("name", name)
                .addParam("telephone", phone)
                .addParam("email", email)
                .addParam("password", password)
                .addParam("company", company)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Registering stores no user; the account is logged in only by a separate
                        // login call.
                        if (data.getStatus() == 1) {
                            back.onBack(null, null);
                        } else {
                            back.onBack(data, data.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        back.onBack(null, failText());
                    }
                });
    }
}
