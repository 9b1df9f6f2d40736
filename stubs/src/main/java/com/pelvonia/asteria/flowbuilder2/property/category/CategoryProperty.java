// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.property.category;

import com.pelvonia.gui.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * A table-like property: rows (items) of values under named columns, such as a component's local
 * variables.
 */
public class CategoryProperty extends Property {
	private final String[] _columnNames;
	private List<CategoryItem> _items = new ArrayList<CategoryItem>();

	public CategoryProperty(String name, Object owner, String[] columnNames) {
		super(name, owner, null);
		_columnNames = columnNames.clone();
	}

	public String[] getColumnNames() {
		return _columnNames.clone();
	}

	public int getColumnCount() {
		return _columnNames.length;
	}

	public String getColumnName(int col) {
		return _columnNames[col];
	}

	public int getRowCount() {
		return _items.size();
	}

	public CategoryItem getItem(int row) {
		return _items.get(row);
	}

	/** A copy of the list of rows; the rows themselves are shared. */
	public List getItemList() {
		return new ArrayList<CategoryItem>(_items);
	}

	/** Replaces the rows with those of the list (CategoryItems). */
	public void setItemList(List list) {
		List<CategoryItem> items = new ArrayList<CategoryItem>();
		for (Object o : list) {
			items.add((CategoryItem) o);
		}
		_items = items;
	}
}
