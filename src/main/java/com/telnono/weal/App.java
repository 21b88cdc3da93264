/*
 * Sets up process-wide services when the application starts: push messaging, shared utilities, the
 * UI framework's pluggable behaviours, logging and the HTTP client. In init, one AppImplDefault
 * object is registered as the provider for every FastManager hook, so loading views, refresh
 * headers, title bars, swipe-back, key events, HTTP request handling and quitting all come from
 * that one object. attachBaseContext installs MultiDex before onCreate-time setup can load
 * classes. initModuleData, initModuleApp and initNotifyHelper are empty hooks of BaseApplication
 * here.
 */
package com.telnono.weal;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import java.util.Map;

import tech.com.commoncore.AppImplDefault;
import tech.com.commoncore.app.FastManager;
import tech.com.commoncore.base.BaseApplication;
import tech.com.commoncore.utils.Utils;

public class App extends BaseApplication {

    private String TAG = "BaseApp";

    @Override
    public void init() {
        JPushInterface.setDebugMode(false);// 关闭推送调试日志
        JPushInterface.init(this);

        Utils.init(this);

        // FastManager is initialised with this application before its singleton is configured by
        // the chain below.
        FastManager.init(this);
        AppImplDefault appImplDefault = new AppImplDefault(getInstance());
        //框架相关实现
        FastManager.getInstance()
                .setLoadMoreFoot(appImplDefault)//加载更多
                .setMultiStatusView(appImplDefault)//多状态view
                .setLoadingDialog(appImplDefault)//加载dialog
                .setDefaultRefreshHeader(appImplDefault)//设置默认样式的下拉刷新
                .setTitleBarViewControl(appImplDefault)
                .setSwipeBackControl(appImplDefault)
                .setActivityFragmentControl(appImplDefault)
                .setActivityKeyEventControl(appImplDefault)
                .setHttpRequestControl(appImplDefault)
                .setQuitAppControl(appImplDefault);

        // initModuleApp is empty in this class, so this call currently has no effect.
        initModuleApp(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes after super.attachBaseContext because it needs the attached base
        // context; it lets classes from secondary dex files load.
        MultiDex.install(App.this);
    }

    @Override
    public void initModuleData(Application application) {

    }

    @Override
    public void initModuleApp(Application application) {

    }

    @Override
    public void initLogHelper() {
        //日志相关
        ViseLog.getLogConfig()
                .configAllowLog(true)//是否输出日志
                .configShowBorders(false);//是否排版显示
        ViseLog.plant(new LogcatTree());//添加Logcat打印信息

    }

    @Override
    public void initNotifyHelper() {

    }

    @Override
    public void initHttpClient() {
        // The global headers are read from the existing configuration before ViseHttp.init and
        // handed back unchanged through globalHeaders below.
        Map<String, String> globalHeaders = ViseHttp.CONFIG().getGlobalHeaders();
        //网络请求默认配置
        ViseHttp.init(this);
        // The base URL comes from the JVM system property weal.base_url and falls back to the
        // fixed default only when that property is unset.
        ViseHttp.CONFIG().baseUrl(System.getProperty("weal.base_url", "https://www.shop.example"))
                //配置请求主机地址
                .connectTimeout(15)
                //配置全局请求连接超时时间
                .setCookie(true)
                //启用Cookie
                .globalHeaders(globalHeaders)
                //设置全局请求头信息
                .retryCount(3)
                //设置网络请求重试次数
                .interceptor(new HttpLogInterceptor()
                        .setLevel(HttpLogInterceptor.Level.BODY));
    }
}
