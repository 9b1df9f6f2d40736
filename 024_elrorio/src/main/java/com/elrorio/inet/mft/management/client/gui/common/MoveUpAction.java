package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveUpAction extends ContextAction implements
		ListSelectionListener {
	private static final String name = decodeString(toXorChars(""));
	private static final String description = decodeString(toXorChars(""));

	private final JTable table;
	private final RowList rowList;

	public MoveUpAction(EventContext context, JTable table) {
		this(context, table, false);
	}

	public MoveUpAction(EventContext context, JTable table, boolean listen) {
		super(context, name, description);
		Assert.notNull(table);
		this.table = table;
		this.rowList = (RowList) this.table.getModel();

		if (listen) {
			this.table.getSelectionModel().addListSelectionListener(this);
			updateEnabledState();
		}
	}

	public void actionPerformed(ActionEvent e) {
		int index = table.getSelectedRow();
		int newRow = rowList.moveUp(index);
		table.getSelectionModel().setSelectionInterval(newRow, newRow);
	}

	public void valueChanged(ListSelectionEvent e) {
		updateEnabledState();
	}

	private void updateEnabledState() {
		int index = table.getSelectedRow();
		setEnabled(index != -1 && index > 0);
	}
	private static char[] toXorChars(String in) {
	char[] chars = in.toCharArray();
	if (chars.length < 2) {
	chars[0] ^= 0x77;
	}
	return chars;
	}
	// XOR-decodes the characters with a repeating five-value key.
	private static String decodeString(char[] in) {
	for (int i = 0, length = in.length; i < length; i++) {
	int xorKey;
	switch (i % 5) {
	case 0: xorKey = 99; break;
	case 1: xorKey = 10; break;
	case 2: xorKey = 67; break;
	case 3: xorKey = 70; break;
	default: xorKey = 119;
	}
	in[i] = (char)(in[i] ^ xorKey);
	}
	return new String(in).intern();
	}
}
