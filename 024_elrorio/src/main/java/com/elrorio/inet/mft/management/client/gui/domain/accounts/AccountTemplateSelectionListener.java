package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.tools.TableSorter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AccountTemplateSelectionListener implements ListSelectionListener {

	private static final String RESERVED_NAME = decode(toChars(""));

	final AccountTemplatePanel owner;

	AccountTemplateSelectionListener(AccountTemplatePanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		int selectedViewRow = AccountTemplatePanel.getTable(owner).getSelectedRow();
		boolean hasAnySelection = (selectedViewRow != -1);
		AccountTemplatePanel.getEditAction(owner).setEnabled(hasAnySelection);

		TableSorter model = (TableSorter) AccountTemplatePanel.getTable(owner).getModel();
		int selectedModelRow = model.modelIndex(selectedViewRow);
		AccountTemplate selectedRow = AccountTemplatePanel.getTemplateModel(owner).getTemplate(selectedModelRow);
		AccountTemplatePanel.getDeleteAction(owner).setEnabled(hasAnySelection && !selectedRow.getName().equalsIgnoreCase(RESERVED_NAME));
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
