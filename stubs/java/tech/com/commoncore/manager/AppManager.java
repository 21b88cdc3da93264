// Stand-in for tech.com.commoncore: the stack of open screens.
package tech.com.commoncore.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The base screens add and remove themselves; AppExit finishes every open one. */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void AppExit() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
