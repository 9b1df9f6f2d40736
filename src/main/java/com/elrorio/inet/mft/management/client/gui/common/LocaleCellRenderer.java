package com.elrorio.inet.mft.management.client.gui.common;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LocaleCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Component parent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof Locale) {
			Locale locale = (Locale) value;
			setIcon(null);
			setText(locale.getDisplayLanguage());
		}

		return parent;
	}
}
