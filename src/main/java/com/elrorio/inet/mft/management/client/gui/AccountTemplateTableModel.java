package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccountTemplateTableModel extends AbstractTableModel {

    private static final String[] columnNames = new String[] {
        decode(prepare(""))
    };

    private final EventContext eventContext;
    private final List templates;

    public AccountTemplateTableModel(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.templates = new ArrayList();
    }

    public AccountTemplate[] getTemplates() {
        return (AccountTemplate[]) templates.toArray(new AccountTemplate[templates.size()]);
    }

    public void setTemplates(AccountTemplate[] accountTemplates) {
        templates.clear();
        templates.addAll(Arrays.asList(accountTemplates));
        fireTableDataChanged();
    }

    public AccountTemplate getTemplate(int index) {
        return (AccountTemplate) templates.get(index);
    }

    public void addTemplate(AccountTemplate accountTemplate) {
        templates.add(accountTemplate);
        fireTableDataChanged();
    }

    public void setTemplate(int index, AccountTemplate accountTemplate) {
        templates.set(index, accountTemplate);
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
        return this.columnNames.length;
    }

    public int getRowCount() {
        return templates.size();
    }

    public Object getValueAt(int row, int column) {
        AccountTemplate accountTemplate = getTemplate(row);
        switch (column) {
            case 0: return accountTemplate.getName();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(eventContext, columnNames[column]).toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
