/*
 * Callback pair invoked with a wheel when its scrolling starts and finishes.
 */
package com.example.shunda.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
