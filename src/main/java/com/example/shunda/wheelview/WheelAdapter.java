/*
 * Contract giving a wheel its item count, item text, per-item id and maximum length.
 */
package com.example.shunda.wheelview;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
    String getCurrentId(int itemIndex);
    int getMaximumLength();
}
