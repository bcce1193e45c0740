// Stand-in for SmartRefreshLayout 1.x (not served here): the members this project calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
