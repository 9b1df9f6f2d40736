package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

	private static final String actionName = decryptString(toCharBuffer(""));
	private static final String actionDescription = decryptString(toCharBuffer(""));
	private static final String confirmTitle = decryptString(toCharBuffer(""));
	private static final String confirmMessage = decryptString(toCharBuffer(""));
	private final JTable                     table;

	public DeleteTriggerAction(EventContext theContext, JTable theTable) {
		super(theContext, actionName, actionDescription);
		Assert.notNull(theTable);
		table = theTable;
	}

	public void actionPerformed(ActionEvent theEvent) {
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		TriggerTableModel tableModel = (TriggerTableModel) table
				.getModel();
		boolean confirmed = confirmDelete(tableModel.getTrigger(row));
		if (confirmed) {
			tableModel.removeTrigger(row);
		}
	}

	private boolean confirmDelete(Trigger theTrigger) {
		Confirmation confirmation = new Confirmation(context,
				confirmTitle, confirmMessage);
		return confirmation.show(theTrigger.getName());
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
				str = '\002';
			break;
			case 1:
				str = '!';
			break;
			case 2:
				str = '\024';
			break;
			case 3:
				str = '9';
			break;
			default:
				str = '\002';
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
			chars[0] = (char)(chars[0] ^ 2);
		}

		return chars;

	}

}
