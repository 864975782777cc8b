/*
 * ArrayAdapter base for index-grouped lists. Each row layout has a section label that is shown
 * only on the first row of its group, and subclasses fill in the rest of the row through
 * populateDataForRow. Groups are found by comparing each item's index with the previous item's, so
 * the items must already be sorted by index.
 */
package com.example.shunda.Tool.brand.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.shunda.R;

import java.util.List;

/**
 * 按索引字母分组的列表适配器：每组第一行显示字母，行内容由子类填
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> {
	private int rowResourceId;

	public ContactListAdapter(Context context, int rowResourceId, List<ContactItemInterface> items) {
		super(context, rowResourceId, items);
		this.rowResourceId = rowResourceId;
	}

	public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates the row layout only when no recycled view is given.
			convertView = LayoutInflater.from(getContext()).inflate(rowResourceId, null);
		}
		ContactItemInterface item = getItem(position);
		TextView section = (TextView) convertView.findViewById(R.id.sectionTextView);
		// For example, with indexes A, A, B, rows 0 and 2 show labels A and B and row 1 hides its
		// label. Visibility is set in both branches because recycled rows keep their old state.
		if (position == 0 || !item.getItemForIndex().equals(getItem(position - 1).getItemForIndex())) {
			section.setText(item.getItemForIndex());
			section.setVisibility(View.VISIBLE);
		} else {
			section.setVisibility(View.GONE);
		}
		// Called after the label is set, with the same reused row view.
		populateDataForRow(convertView, item, position);
		return convertView;
	}
}
