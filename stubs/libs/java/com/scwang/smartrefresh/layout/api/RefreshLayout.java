/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library, which no package registry serves:
 * the layout as its refresh listener sees it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the running refresh; success tells whether it loaded. */
    RefreshLayout finishRefresh(boolean success);
}
