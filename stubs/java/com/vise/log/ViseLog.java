// Stand-in for ViseLog: keeps the log setup the app makes (config and planted trees).
package com.vise.log;

import com.vise.log.inner.LogcatTree;

import java.util.ArrayList;
import java.util.List;

public class ViseLog {

    private static final LogConfig CONFIG = new LogConfig();
    private static final List<LogcatTree> TREES = new ArrayList<>();

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void plant(LogcatTree tree) {
        TREES.add(tree);
    }

    public static class LogConfig {
        private boolean allowLog;
        private boolean showBorders;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }
    }
}
