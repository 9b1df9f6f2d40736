package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceListCellRenderer extends DefaultListCellRenderer{

	public ResourceListCellRenderer(RewriteRuleDialog2 owner) {
		this.owner = owner;
	}

	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value,
			index, isSelected, cellHasFocus);
		label.setIcon(null);
		label.setText(RewriteRuleDialog2.getResources(owner).getString(strings + value));
		return label;
	}

	final RewriteRuleDialog2 owner;

	private final static String strings = decode(toXorChars(""));

	private static char[] toXorChars(String s) {
		char charArray[] = s.toCharArray();
		if (charArray.length < 2) charArray[0] ^= seed;
		return charArray;
	}

	private static final char seed = '{';
	// XOR-decodes an encoded string with a five-value repeating key
	private static String decode(char[] charArray) {
		for (int i = 0, n = charArray.length; i < n; i++) {
			charArray[i] ^= (i % 5) == 0 ? 79 :
					(i % 5) == 1 ? 52 :
							(i % 5) == 2 ? 4 :
									(i % 5) == 3 ? 31 : seed;

		}
		return new String(charArray).intern();
	}

}
