// Stand-in for ViseLog's LogcatTree: a log target writing to android.util.Log.
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree {

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
