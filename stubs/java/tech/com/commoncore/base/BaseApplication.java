// Stand-in for tech.com.commoncore: the base Application that runs the app's set-up hooks.
package tech.com.commoncore.base;

import android.app.Application;

/**
 * onCreate keeps the instance, then runs the hooks: log, init, HTTP client, notifications, module
 * data. initModuleApp is left to the app (App.init calls it).
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initLogHelper();
        init();
        initHttpClient();
        initNotifyHelper();
        initModuleData(this);
    }

    public abstract void init();

    public abstract void initLogHelper();

    public abstract void initHttpClient();

    public abstract void initNotifyHelper();

    public abstract void initModuleData(Application application);

    public abstract void initModuleApp(Application application);
}
