package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class RuleTableModel extends AbstractTableModel implements RowList {

    private static final String[] columnHeaderKeys =
            new String[] {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};
    private static final String allowedLabelKey = decode(toXorChars(""));
    private static final String deniedLabelKey = decode(toXorChars(""));

    private final String[] columnHeaders = new String[columnHeaderKeys.length];
    private final List rules;
    private final String allowedLabel;
    private final String deniedLabel;

    public RuleTableModel(EventContext context) {
        super();
        for (int i = 0; i < columnHeaders.length; i++) {
            columnHeaders[i] = new StringResource(context, columnHeaderKeys[i]).toString();
        }
        rules = new ArrayList();
        allowedLabel = new StringResource(context, allowedLabelKey).toString();
        deniedLabel = new StringResource(context, deniedLabelKey).toString();
    }

    public IPAccessRule[] getRules() {
        return (IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void setRules(IPAccessRule[] newRules) {
        rules.clear();
        rules.addAll(Arrays.asList(newRules));
        fireTableDataChanged();
    }

    public IPAccessRule getRule(int row) {
        return (IPAccessRule) rules.get(row);
    }

    public void addRule(IPAccessRule rule) {
        rules.add(rule);
        fireTableDataChanged();
    }

    public void setRule(int row, IPAccessRule rule) {
        rules.set(row, rule);
        fireTableDataChanged();
    }

    public void removeRule(int row) {
        rules.remove(row);
        fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule rule) {
        return rules.contains(rule);
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public int getRowCount() {
        return rules.size();
    }

    public Object getValueAt(int row, int column) {
        IPAccessRule rule = getRule(row);
        switch (column) {
            case 0:
                return rule.getAddressMask();
            case 1:
                return rule.getReason();
            case 2:
                return rule.isAllowed() ? allowedLabel : deniedLabel;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int column) {
        return columnHeaders[column];
    }

    public int moveUp(int row) {
        if (row > 0) {
            row--;
            rules.add(row, rules.remove(row + 1));
            fireTableDataChanged();
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            row++;
            rules.add(row, rules.remove(row - 1));
            fireTableDataChanged();
        }
        return row;
    }


    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 88);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 25;
                    break;
                case 1:
                    xor = 82;
                    break;
                case 2:
                    xor = 10;
                    break;
                case 3:
                    xor = 88;
                    break;
                default:
                    xor = 88;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }


}
