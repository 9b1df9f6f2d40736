package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction extends ContextAction {

	private static final String actionName = decryptString(toCharBuffer(""));
	private static final String actionDescription = decryptString(toCharBuffer(""));
	private final JTable table;
	private static final String strings = decryptString(toCharBuffer(""));

	public CopyTriggerAction(EventContext theContext, JTable theTable) {
		super(theContext, actionName, actionDescription);
		Assert.notNull(theTable);
		table = theTable;
	}

	public void actionPerformed(ActionEvent theEvent) {
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		TriggerTableModel tableModel = (TriggerTableModel) table.getModel();
		Trigger trigger = tableModel.getTrigger(row);
		Trigger copy = new Trigger(trigger);
		copy.setName(strings + copy.getName());
		tableModel.addTrigger(copy);
	}

	private static java.lang.String decryptString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char ch = chars[i];
			int str;
			switch (i % 5)
			{
			case 0:
				str = '3';
			break;
			case 1:
				str = 'U';
			break;
			case 2:
				str = 'P';
			break;
			case 3:
				str = 'f';
			break;
			default:
				str = '&';
			break;
			}
			chars[i] = (char)(ch ^ str);
		}

		return (new String(chars)).intern();
	}
   
    
    private static char[] toCharBuffer(java.lang.String str)
	{
		char[] chars = str.toCharArray();

		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 38);
		}

		return chars;

	}

}
