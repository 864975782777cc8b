/*
 * Callback receiving a wheel together with its previous and new integer values.
 */
package com.example.shunda.wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
