package com.elrorio.util.gui.elements;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedTable$RowUpAction extends AbstractAction {

	private final OrderedTable table;

	public OrderedTable$RowUpAction(OrderedTable ordered) {
		super();
		table = ordered;
	}

	public void actionPerformed(ActionEvent e) {
		OrderedTable.moveRowUp(table);
	}

	public void initLabels(String label, char dispKey) {
		putValue(actionProps[1], label);
		putValue(actionProps[0], new Integer(dispKey));
	}
	private static char[] toChars(String in) {
		char[] buf = in.toCharArray();
		if (buf.length < 2) { buf[0] ^= 99; }
		return buf;
	}
	// XOR each character with a key chosen by its position
	private static String decode(char [] buf) {
		for (int i = 0, e = buf.length; i < e; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 82; break;
				case 1: key = 45; break;
				case 2: key = 72; break;
				case 3: key = 20; break;
				default: key = 99; break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();
	}
	private static final String[] actionProps = {decode(toChars("")), decode(toChars(""))};
}
