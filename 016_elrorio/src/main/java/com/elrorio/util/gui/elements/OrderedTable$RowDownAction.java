package com.elrorio.util.gui.elements;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedTable$RowDownAction extends AbstractAction {

	private final OrderedTable table;

public OrderedTable$RowDownAction(OrderedTable ordered) {
		super();
		table = ordered;
	}

	public void actionPerformed(ActionEvent e) {
		OrderedTable.moveRowDown(table);
	}

	public void initLabels(String label, char dispKey) {
		putValue(actionProps[0], label);
		putValue(actionProps[1], new Integer(dispKey));
	}

	private static final String[] actionProps = {decode(toChars("")), decode(toChars(""))};
	private static char[] toChars(String in) {
		char[] buf = in.toCharArray();
		if (buf.length < 2) { buf[0] ^= 56; }
		return buf;
	}
	// XOR each character with a key chosen by its position
	private static String decode(char [] buf) {
		for (int i = 0, e = buf.length; i < e; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 36; break;
				case 1: key = 34; break;
				case 2: key = 38; break;
				case 3: key = 109; break;
				default: key = 56; break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();	
	}

}
