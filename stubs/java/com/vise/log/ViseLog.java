// Stand-in for ViseLog: takes the log setup the app makes and keeps none of it.
package com.vise.log;

import com.vise.log.inner.LogcatTree;

public class ViseLog {

    private static final LogConfig CONFIG = new LogConfig();

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void plant(LogcatTree tree) {
    }

    public static class LogConfig {

        public LogConfig configAllowLog(boolean allowLog) {
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            return this;
        }
    }
}
