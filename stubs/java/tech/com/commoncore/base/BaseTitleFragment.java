// Stand-in for tech.com.commoncore: the base fragment with a TitleBarView above the content.
package tech.com.commoncore.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

/**
 * mContentView is a vertical root holding the bar and the content layout, so views put in the
 * bar's centre are found through it. A fragment's bar has no back arrow; setTitleBar runs before
 * initView.
 */
public abstract class BaseTitleFragment extends BaseFragment {

    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    View createBaseContent(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarView bar = new TitleBarView(mContext);
        bar.setLeftTextDrawable(null);
        bar.setVisibility(View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        View content = inflater.inflate(getContentLayout(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        setTitleBar(bar);
        return root;
    }
}
