// Stand-in for tech.com.commoncore: the framework settings holder.
package tech.com.commoncore.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

/**
 * Keeps the loading-dialog control that the base screens ask for. The other controls are taken
 * for the app's set-up chain only; the stand-in uses none of them.
 */
public class FastManager {
    private static FastManager sInstance;
    private LoadingDialog mLoadingDialog;

    /** Makes the loading dialog shown by showLoading(). */
    public interface LoadingDialog {
        Dialog createLoadingDialog(Activity activity);
    }

    public static void init(Application application) {
        sInstance = new FastManager();
    }

    public static FastManager getInstance() {
        if (sInstance == null) {
            sInstance = new FastManager();
        }
        return sInstance;
    }

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public FastManager setLoadingDialog(LoadingDialog control) {
        mLoadingDialog = control;
        return this;
    }

    public FastManager setLoadMoreFoot(Object control) {
        return this;
    }

    public FastManager setMultiStatusView(Object control) {
        return this;
    }

    public FastManager setDefaultRefreshHeader(Object control) {
        return this;
    }

    public FastManager setTitleBarViewControl(Object control) {
        return this;
    }

    public FastManager setSwipeBackControl(Object control) {
        return this;
    }

    public FastManager setActivityFragmentControl(Object control) {
        return this;
    }

    public FastManager setActivityKeyEventControl(Object control) {
        return this;
    }

    public FastManager setHttpRequestControl(Object control) {
        return this;
    }

    public FastManager setQuitAppControl(Object control) {
        return this;
    }
}
