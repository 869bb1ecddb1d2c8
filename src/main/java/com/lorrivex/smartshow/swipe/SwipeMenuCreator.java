/*
 * Callback that receives a SwipeMenu for its implementer to fill in.
 */
package com.lorrivex.smartshow.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
