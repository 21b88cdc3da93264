// Stand-in for SmartRefreshLayout's MaterialHeader: the Material spinner header (the layout draws the spinner itself).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private boolean showBezierWave;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        return this;
    }
}
