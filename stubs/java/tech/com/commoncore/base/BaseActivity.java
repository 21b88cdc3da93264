// Stand-in for tech.com.commoncore: the base screen (content layout, loading dialog, bus, app stack).
package tech.com.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.vise.xsnow.event.BusManager;

import tech.com.commoncore.app.FastManager;
import tech.com.commoncore.manager.AppManager;

/**
 * onCreate: inflates getContentLayout() (the title variant adds the bar and calls setTitleBar),
 * calls initView, then registers the screen on the event bus. onDestroy undoes both.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;
    protected View mContentView;
    private Dialog mBaseLoadingDialog;

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setBaseContent();
        initView(savedInstanceState);
        BusManager.getBus().register(this);
    }

    /** Sets the content view and mContentView; BaseTitleActivity adds the title bar. */
    void setBaseContent() {
        setContentView(getContentLayout());
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public void showLoading() {
        if (mBaseLoadingDialog == null) {
            FastManager.LoadingDialog control = FastManager.getInstance().getLoadingDialog();
            if (control == null) {
                return;
            }
            mBaseLoadingDialog = control.createLoadingDialog(this);
        }
        if (!isFinishing()) {
            mBaseLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        BusManager.getBus().unregister(this);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
