/*
 * Sorts ContactItemInterface items by their index string, with items whose index is null placed
 * before all indexed ones.
 */
package com.example.shunda.Tool.brand.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {
	@Override
	public int compare(final ContactItemInterface lhs, final ContactItemInterface rhs) {
		if (lhs.getItemForIndex() != null && rhs.getItemForIndex()!=null) {
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}
		else {// 没有索引的排在前面
			// Only one or neither index is set here: lhs null with rhs "A" gives -1, and both null
			// gives 0.
			return lhs.getItemForIndex() != null ? 1 : (rhs.getItemForIndex() != null ? -1 : 0);
		}
	}
}
// 按照字母进行比较
