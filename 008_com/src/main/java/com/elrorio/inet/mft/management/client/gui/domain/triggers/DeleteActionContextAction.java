package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteActionContextAction extends ContextAction {

	private static final String actionName = decryptString(toCharBuffer(""));
	private static final String actionDescription = decryptString(toCharBuffer(""));
	private static final String confirmTitle = decryptString(toCharBuffer(""));
	private static final String confirmMessage = decryptString(toCharBuffer(""));
	private final JTable                     table;

	public DeleteActionContextAction(EventContext theContext, JTable theTable) {
		super(theContext, actionName, actionDescription);
		Assert.notNull(theTable);
		table = theTable;
	}

	public void actionPerformed(ActionEvent theEvent) {
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		ActionTableModel tableModel = (ActionTableModel) table.getModel();
		boolean confirmed = confirmDelete(tableModel.getActionContext(row));
		if (confirmed) {
			tableModel.removeActionContext(row);
		}
	}

	private boolean confirmDelete(ActionContext theContext) {
		Confirmation confirmation = new Confirmation(context, confirmTitle,
				confirmMessage);
		return confirmation.show(actionDisplayName(theContext));
	}

	private String actionDisplayName(ActionContext theContext) {
		String aname = theContext.getActionClass().getName();
		return aname.substring(aname.lastIndexOf('.') + 1)
					.replaceAll(strings[0], strings[1])
					.replaceAll(strings[2], strings[3]);
	}

	private static final String[] strings = {
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
    };

	private static java.lang.String decryptString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char ch = chars[i];
			int str;
			switch (i % 5)
			{
			case 0:
				str = '\036';
			break;
			case 1:
				str = '@';
			break;
			case 2:
				str = '\005';
			break;
			case 3:
				str = '$';
			break;
			default:
				str = '~';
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
			chars[0] = (char)(chars[0] ^ 126);
		}

		return chars;

	}

}
