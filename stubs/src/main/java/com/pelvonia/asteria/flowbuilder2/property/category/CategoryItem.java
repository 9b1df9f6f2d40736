// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.property.category;

import java.util.Arrays;

/**
 * One row of a CategoryProperty: a value for each of its owner's columns.
 */
public class CategoryItem {
	private final CategoryProperty _owner;
	private final String[] _values;

	public CategoryItem(CategoryProperty owner) {
		_owner = owner;
		_values = new String[owner.getColumnCount()];
	}

	public CategoryProperty getOwner() {
		return _owner;
	}

	public String getValue(int col) {
		return _values[col];
	}

	public void setValue(int col, String value) {
		_values[col] = value;
	}

	/** Whether the other row holds the same values, whatever property it belongs to. */
	public boolean equalsIgnoreOwner(CategoryItem other) {
		return other != null && Arrays.equals(_values, other._values);
	}

	/** A copy of this row for the given owner. */
	public CategoryItem clone(CategoryProperty owner) {
		CategoryItem item = new CategoryItem(owner);
		System.arraycopy(_values, 0, item._values, 0, Math.min(_values.length, item._values.length));
		return item;
	}
}
