package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class IPAccessRuleTableModel extends AbstractTableModel implements RowList {
    private static final String allowedKey;
    private static final String deniedKey;
    private static final String[] columnKeys;

    private final String[] columnNames = new String[columnKeys.length];
    private final List rules;
    private final String allowedText;
    private final String deniedText;

    public IPAccessRuleTableModel(EventContext eventContext, IPAccessRule[] rules) {
        super();
        for (int n = 0; n < this.columnNames.length; n++) {
            this.columnNames[n] =
                    new com.elrorio.util.gui.tools.StringResource(eventContext, columnKeys[n])
                            .toString();
        }
        this.rules = new ArrayList();
        this.allowedText =
                new com.elrorio.util.gui.tools.StringResource(eventContext, allowedKey).toString();
        this.deniedText =
                new com.elrorio.util.gui.tools.StringResource(eventContext, deniedKey).toString();
        setRules(rules);
    }

    public IPAccessRule[] getRules() {
        return (IPAccessRule[])this.rules.toArray(new IPAccessRule[this.rules.size()]);
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules.clear();
        this.rules.addAll(Arrays.asList(rules));
        this.fireTableDataChanged();
    }

    public IPAccessRule getRule(int index) {
        return (IPAccessRule)this.rules.get(index);
    }

    public void addRule(IPAccessRule rule) {
        this.rules.add(rule);
        this.fireTableDataChanged();
    }

    public void setRule(int index, IPAccessRule rule) {
        this.rules.set(index, rule);
        this.fireTableDataChanged();
    }

    public void removeRule(int index) {
        this.rules.remove(index);
        this.fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule rule) {
        return this.rules.contains(rule);
    }

    public int moveUp(int rowNumber) {
        if (rowNumber > 0) {
            int newRowNumber = rowNumber - 1;
            this.rules.add(newRowNumber, this.rules.remove(rowNumber));
            this.fireTableDataChanged();
            return newRowNumber;
        } else
            return rowNumber;
    }

    public int moveDown(int rowNumber) {
        if (rowNumber < this.getRowCount() - 1) {
            int newRowNumber = rowNumber + 1;
            this.rules.add(newRowNumber, this.rules.remove(rowNumber));
            this.fireTableDataChanged();
            return newRowNumber;
        } else
            return rowNumber;
    }

    public int getColumnCount() {
        return this.columnNames.length;
    }

    public int getRowCount() {
        return this.rules.size();
    }

    public Object getValueAt(int row, int column) {
        IPAccessRule currentRule = getRule(row);
        switch (column) {
            case 0:
                return currentRule.getAddressMask();
            case 1:
                return currentRule.getReason();
            case 2:
                return currentRule.isAllowed() ? this.allowedText : this.deniedText;
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int column) {
        return this.columnNames[column];
    }

    static {
        allowedKey = decode(toXorKey(""));
        deniedKey = decode(toXorKey(""));
        columnKeys =
                new String[] {
                        decode(toXorKey("")),
                        decode(toXorKey("")),
                        decode(toXorKey(""))
                };
    }

    private static char [] toXorKey(String cleartext) {
        char [] buf = cleartext.toCharArray();
        int len = buf.length;
        if (len < 2)
            buf[0] ^= 21;
        return buf;
    }

    // Undoes the XOR masking of the string constants with a five-value key cycle.
    private static String decode(char [] data) {
        int end = data.length;
        int offset = 0;
        while (end > offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 21;
                    break;
            }
            data[offset] ^= key;
            offset += 1;
        }
        return new String(data).intern();
    }
}
