package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ElementsTableModel extends AbstractTableModel implements TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

	private static final String[] tableModelStrings = {
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare(""))
		};
	private final Resources resources = new Resources(tableModelStrings[3]);
	private final List<FormElement> rows = CollectionTools.newLinkedList();

	public FormElement[] get() {
		return rows.toArray(new FormElement[rows.size()]);
	}

	public void set(FormElement[] elements) {
		rows.clear();
		rows.addAll(CollectionTools.list(elements));
		fireTableDataChanged();
	}

	public FormElement get(int row) {
		return rows.get(row);
	}

	public void add(FormElement element) {
		rows.add(element);
		fireTableDataChanged();
	}

	public void set(FormElement element, int row) {
		rows.set(row, element);
		fireTableDataChanged();
	}

	public void remove(int row) {
		rows.remove(row);
		fireTableDataChanged();
	}

	public int moveUp(int row) {
		if ((row > 0)) {
			rows.add(row - 1, rows.remove(row));
			fireTableDataChanged();
			return row - 1;
		}
		return row;
	}

	public int moveDown(int row) {
		if (row < getRowCount() - 1) {
			rows.add(row + 1, rows.remove(row));
			fireTableDataChanged();
			return row + 1;
		}
		return row;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		return resources.getString(tableModelStrings[6] + column + tableModelStrings[5]);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		FormElement element = rows.get(rowIndex);
		Pair<String, String> typeAndValue = getElementValues(element);
		switch (columnIndex) {
			case 0:
				return element.getName();
			case 1:
				return typeAndValue.getFirst();
			case 2:
				return typeAndValue.getSecond();
			case 3:
				return element.isRequired() ? resources.getString(tableModelStrings[1]) : resources.getString(tableModelStrings[2]);
		}

		throw new IndexOutOfBoundsException();
	}


	public Pair<String, String> visit(TextElement element) {
		return Pair.pair(resources.getString(tableModelStrings[4]), element.getValue());
	}

	public Pair<String, String> visit(MemoElement element) {
		return Pair.pair(resources.getString(tableModelStrings[8]), element.getValue());
	}

	public Pair<String, String> visit(DropdownElement element) {
		return Pair.pair(resources.getString(tableModelStrings[7]), StringTools.combine("", element.getValues()));
	}

	public Pair<String, String> visit(MultiselectElement element) {
		return Pair.pair(resources.getString(tableModelStrings[0]), StringTools.combine("", element.getValues()));
	}

	public Pair<String, String> visit(RadioElement element) {
		return Pair.pair(resources.getString(tableModelStrings[9]), StringTools.combine("", element.getValues()));
	}

	private Pair<String, String> getElementValues(FormElement element) {
		try {
			return (Pair<String, String>)element.accept(this);
		} catch (Exception e) {
			return Pair.pair(resources.getString(tableModelStrings[10]), "");
		}
	}

	// First step of restoring a masked string constant: single-character values get an extra XOR.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5a;
		}
		return chars;
	}

	// Second step: XOR each character with a repeating five-value key.
	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
