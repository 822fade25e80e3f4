/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library, which no package registry serves:
 * the listener called when the user pulls the layout down.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
