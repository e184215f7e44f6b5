// Replacement of SmartRefreshLayout's RefreshLayout (not served): the type the app's listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
