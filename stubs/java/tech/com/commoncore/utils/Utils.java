// Stand-in for tech.com.commoncore: keeps the application context for the utils.
package tech.com.commoncore.utils;

import android.content.Context;

public class Utils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
