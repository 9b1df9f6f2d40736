package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AlignedCellRenderer extends DefaultTableCellRenderer {

	private AppContext context = null;

	public AlignedCellRenderer(AppContext context) {
		this.context = context;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (context != null) {
			setHorizontalAlignment(context.getProtocolCode());
		   if (AppContext.debugFlag) {
		      setHorizontalTextPosition(SwingConstants.RIGHT);
		   }
		}
		else {
		   setHorizontalTextPosition(SwingConstants.RIGHT);
		}
		setText(value.toString());
		return this;
	}
}
