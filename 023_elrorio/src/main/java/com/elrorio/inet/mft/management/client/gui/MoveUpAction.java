package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveUpAction extends ContextAction implements ListSelectionListener {

	private static final String actionName = decodeString(xorChars(""));
    private static final String actionDescription = decodeString(xorChars(""));
	private final JTable table;
	private final RowList rowModel;

	public MoveUpAction(EventContext eventContext, JTable table) {
		this(eventContext, table, false);
	}

	public MoveUpAction(EventContext eventContext, JTable table, boolean listener) {
		super(eventContext, actionName, actionDescription);

		Assert.notNull(table);
		this.table = table;
		this.rowModel = (RowList)this.table.getModel();
		
		if(listener) {
			this.table.getSelectionModel().addListSelectionListener(this);
			updateEnabled();
		}
	}

	public void actionPerformed(ActionEvent ae) {
		int row = table.getSelectedRow();
		row = rowModel.moveUp(row);
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	public void valueChanged(ListSelectionEvent lse) {
		updateEnabled();
	}
	
	private void updateEnabled() {
		int row = table.getSelectedRow();
		setEnabled(row != -1 && row > 0);
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 24;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x7 :
	      i % 5 == 1 ? 0x6 :
	      i % 5 == 2 ? 0x28 :
	      i % 5 == 3 ? 0x4f : 0x18;
	  return new String(chars).intern();
	}
}
