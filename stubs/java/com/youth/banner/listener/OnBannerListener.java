// Replacement of youth Banner's OnBannerListener (not served): reports the clicked image's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
