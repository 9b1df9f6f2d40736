package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccountTemplateTableModel extends AbstractTableModel {

    private static final String[] columnNames;
    private final EventContext context;
    private final List templates;

    public AccountTemplateTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.templates = new ArrayList();
    }

    public AccountTemplate[] getTemplates() {
        return (AccountTemplate[]) templates.toArray(new AccountTemplate[templates.size()]);
    }

    public void setTemplates(AccountTemplate[] templates) {
        this.templates.clear();
        this.templates.addAll(Arrays.asList(templates));
        fireTableDataChanged();
    }

    public AccountTemplate getTemplate(int index) {
        return (AccountTemplate) templates.get(index);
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
        return columnNames.length;
    }

    public int getRowCount() {
        return templates.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        AccountTemplate temp = getTemplate(rowIndex);
        switch (columnIndex) {
            case 0:
                return temp.getName();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    static {
        String[] strings = new String[1];
        strings[0] = xorDecode(toKeyChars(""));
        columnNames = strings;
    }

    private static char[] toKeyChars(String keyA) {
        char[] keyChars = keyA.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 68;
        }
        return keyChars;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String xorDecode(char[] keyChars) {
        for(int j = 0, len = keyChars.length; j < len; j ++) {
            keyChars[j] = (char) (keyChars[j] ^ (Integer)(j % 5 == 0 ? 69 : (j % 5 == 1 ? 12 : (j % 5 == 2 ? 26 : (j % 5 == 3 ? 65 : 68 )))));
        }
        return new String(keyChars).intern();
    }
}
