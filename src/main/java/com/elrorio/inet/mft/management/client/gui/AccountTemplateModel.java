package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccountTemplateModel extends AbstractTableModel {

    private static final String[] columnKeys = {decodeString(toXorChars(""))};

	private final EventContext eventContext;
    private final List templates;

	public AccountTemplateModel(EventContext eventContext) {
		super();
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
        templates = new ArrayList();
	}

	public AccountTemplate[] getTemplates() {
        return (AccountTemplate[])templates.toArray(new AccountTemplate[templates.size()]);
	}

	public void setTemplates(AccountTemplate[] newTemplates) {
        templates.clear();
        templates.addAll(Arrays.asList(newTemplates));
		fireTableDataChanged();
	}

	public AccountTemplate getTemplate(int row) {
        return (AccountTemplate)templates.get(row);
    }

	public void addTemplate(AccountTemplate template) {
		templates.add(template);
		fireTableDataChanged();
    }

	public void setTemplate(int index, AccountTemplate template) {
        templates.set(index, template);
		fireTableDataChanged();
	}

	public void removeTemplate(int index) {
        templates.remove(index);
		fireTableDataChanged();
	}

	public boolean containsTemplate(AccountTemplate template) {
        return templates.contains(template);
	}

	public int getColumnCount() {
		return columnKeys.length;
	}

	public int getRowCount() {
        return templates.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		AccountTemplate template = getTemplate(rowIndex);
		switch (columnIndex) {
			case 0:
				return template.getName();
		}

		throw new IndexOutOfBoundsException();
	}

	public String getColumnName(int column) {
		return new StringResource(eventContext,
			columnKeys[column]).toString();
	}

    private static char[] toXorChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length < 2)
            chars[0]^=0x1a;
        return chars;
    }

    // Reverses the XOR masking applied to string literals.
    private static String decodeString(char[] chars) {
        for (int i = 0,max=chars.length; i<max; ++i)
            chars[i]^= "I<\u000F%\u001A"
            .charAt(i % "I<\u000F%\u001A".length());
        return new String(chars).intern();
    }
}
