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

    private static final String[] columnNames = {
            decode(toXoredChars(""))
    };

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
        return (AccountTemplate)templates.get(index);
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
        AccountTemplate template = getTemplate(rowIndex);
        switch (columnIndex) {
            case 0:
                return template.getName();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 74);
        return chars;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            switch (i % 5) {
                case 0:
                default:
                    chars[i] ^= 0x04;
                    break;
                case 1:
                    chars[i] ^= 0x5c;
                    break;
                case 2:
                    chars[i] ^= 0x7c;
                    break;
                case 3:
                    chars[i] ^= 0x4f;
                    break;
                case 4:
                    chars[i] ^= 0x4a;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
