/*
 * Stand-in for the Banner carousel library, which no package registry serves: the listener told
 * which page of the banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
