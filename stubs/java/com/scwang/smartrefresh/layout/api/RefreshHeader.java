// Stand-in for SmartRefreshLayout's RefreshHeader: the type setRefreshHeader accepts.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
