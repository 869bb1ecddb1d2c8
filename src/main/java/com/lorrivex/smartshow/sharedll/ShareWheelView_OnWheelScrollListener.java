package com.lorrivex.smartshow.sharedll;

/**
 * Wheel scrolled listener interface.
 */
public interface ShareWheelView_OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(ShareWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(ShareWheelView wheel);
}
