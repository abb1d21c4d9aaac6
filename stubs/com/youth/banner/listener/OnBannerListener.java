/* Working replacement for Banner's OnBannerListener, not served by any registry: position is the page index from 0. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
