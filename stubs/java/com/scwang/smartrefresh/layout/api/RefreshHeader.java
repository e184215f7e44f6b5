// Replacement of SmartRefreshLayout's RefreshHeader (not served): a parameter type of SimpleMultiPurposeListener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
