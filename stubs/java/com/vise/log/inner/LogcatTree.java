// Stand-in for ViseLog's LogcatTree: the log target the app plants.
package com.vise.log.inner;

public class LogcatTree {
}
