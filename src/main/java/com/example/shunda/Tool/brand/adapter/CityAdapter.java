/*
 * Shows each city item's text in its row and, while tem is -1, records each bound position as
 * false in a static map. rechock stores a value and asks the list to redraw.
 */
package com.example.shunda.Tool.brand.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.brand.widget.ContactItemInterface;
import com.example.shunda.Tool.brand.widget.ContactListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * City列表适配器
 *
 */
public class CityAdapter extends ContactListAdapter{
	boolean inSearchMode = false;

	/**
	 * Static, so all CityAdapter instances share one map, and each constructor call replaces it
	 * with an empty one.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	public CityAdapter(Context context, int rowResourceId, List<ContactItemInterface> items) {
		super(context, rowResourceId, items);
		isSelected = new HashMap<Integer, Boolean>();

	}

	@Override
	public void populateDataForRow(View parentView, ContactItemInterface item, int position) {
		TextView cityNameView = (TextView) parentView.findViewById(R.id.infoRowContainer).findViewById(R.id.cityName);
		cityNameView.setText(item.getDisplayInfo());
		// After rechock(3), say, rows bound later leave the map untouched.
		if (tem==-1) {
			isSelected.put(position, false);
			setIsSelected(isSelected);
			System.out.println("position"+position);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CityAdapter.isSelected = isSelected;
	}

	int tem=-1;
	public void rechock(int temp) {

		tem=temp;

		notifyDataSetChanged();
	}
}
