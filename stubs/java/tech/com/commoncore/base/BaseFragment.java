// Stand-in for tech.com.commoncore: the base fragment (content layout, loading dialog, bus).
package tech.com.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vise.xsnow.event.BusManager;

import tech.com.commoncore.app.FastManager;

/**
 * onCreateView inflates getContentLayout() (the title variant adds the bar and calls setTitleBar);
 * onViewCreated calls initView and registers the fragment on the event bus until onDestroyView.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected View mContentView;
    private Dialog mBaseLoadingDialog;

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mContentView = createBaseContent(inflater, container);
        return mContentView;
    }

    /** The fragment's root; BaseTitleFragment adds the title bar. */
    View createBaseContent(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        BusManager.getBus().register(this);
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        BusManager.getBus().unregister(this);
        super.onDestroyView();
    }

    public void showLoading() {
        if (mBaseLoadingDialog == null) {
            FastManager.LoadingDialog control = FastManager.getInstance().getLoadingDialog();
            if (control == null || mContext == null) {
                return;
            }
            mBaseLoadingDialog = control.createLoadingDialog(mContext);
        }
        if (!mContext.isFinishing()) {
            mBaseLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.dismiss();
        }
    }
}
