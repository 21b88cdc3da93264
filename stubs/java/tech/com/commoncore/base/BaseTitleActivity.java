// Stand-in for tech.com.commoncore: the base screen with a TitleBarView above the content.
package tech.com.commoncore.base;

import android.view.View;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;

/**
 * mContentView is a vertical root holding the bar and the content layout. The bar's left button
 * finishes the screen unless setTitleBar sets another listener; setTitleBar runs before initView.
 */
public abstract class BaseTitleActivity extends BaseActivity {

    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    void setBaseContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarView bar = new TitleBarView(this);
        bar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.setVisibility(View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        View content = getLayoutInflater().inflate(getContentLayout(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        mContentView = root;
        setTitleBar(bar);
    }
}
