/*
 * Presents the parent panel's account templates to a Swing table as one column of template names,
 * reading the parent's list on every call so row count and cell values follow it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

import javax.swing.table.AbstractTableModel;

class AccountTemplateTableModel extends AbstractTableModel {

	final UserTemplatesPanel parent;

	private AccountTemplateTableModel(UserTemplatesPanel parent) {
		this.parent = parent;
	}

	@Override
	public int getRowCount() {
		return parent.templates.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int i) {
		// The header text comes from the parent's labels bundle, keyed by columnPrefix followed by
		// the column index.
		return parent.labels.getString(columnPrefix + i);
	}

	@Override
	public Object getValueAt(int row, int col) {
		AccountTemplate template = parent.templates.get(row);
		switch (col) {
			case 0:
				return template.getName();
			default:
				// Any column other than 0 throws, matching the single column reported by
				// getColumnCount.
				throw new IndexOutOfBoundsException();
		}
	}

	/* package */AccountTemplateTableModel(UserTemplatesPanel parent, MouseClickAdapter parent1) {
		this(parent);
	}

	private static final String columnPrefix;
    
	static {
	  columnPrefix = "";
	}
	
}
