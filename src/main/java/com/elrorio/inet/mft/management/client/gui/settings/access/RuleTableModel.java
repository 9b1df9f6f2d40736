package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for rules.
 */
final class RuleTableModel extends AbstractTableModel implements RowList {

    private static final String[] columnNames = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    private static final String allowedKey = decodeString(decodeChars(""));
    private static final String deniedKey = decodeString(decodeChars(""));
    private final String[] columnHeaders = new String[columnNames.length];
    private final List rules;
    private final String allowedLabel;
    private final String deniedLabel;

    public RuleTableModel(EventContext context) {
        super();
        int flag = AccessRulesPanel.flag;
        int i = 0;
        while (i < columnHeaders.length) {
            columnHeaders[i] = new StringResource(context, columnNames[i]).toString();
            i++;
            if (flag != 0) {
                break;
            }
        }
        rules = new ArrayList();
        allowedLabel = new StringResource(context, allowedKey).toString();
        deniedLabel = new StringResource(context, deniedKey).toString();
    }

    public IPAccessRule[] getRules() {
        return (IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules.clear();
        this.rules.addAll(Arrays.asList(rules));
        fireTableDataChanged();
    }
    
    public IPAccessRule getRule(int rowIndex) {
        return (IPAccessRule) rules.get(rowIndex);
    }

    public void addRule(IPAccessRule rule) {
        rules.add(rule);
        fireTableDataChanged();
    }

    public void replaceRule(int rowIndex, IPAccessRule rule) {
        rules.set(rowIndex, rule);
        fireTableDataChanged();
    }

    public void removeRule(int rowIndex) {
        rules.remove(rowIndex);
        fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule rule) {
        return rules.contains(rule);
    }

    public int moveUp(int rowIndex) {
        int newIndex = rowIndex;
        if (rowIndex > 0) {
            newIndex = rowIndex - 1;
            rules.add(newIndex, rules.remove(rowIndex));
            fireTableDataChanged();
        }
        return newIndex;
    }

    public int moveDown(int rowIndex) {
        int newIndex = rowIndex;
        if (rowIndex < getRowCount() - 1) {
            newIndex = rowIndex + 1;
            rules.add(newIndex, rules.remove(rowIndex));
            fireTableDataChanged();
        }
        return newIndex;
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public int getRowCount() {
        return rules.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        IPAccessRule rule = getRule(rowIndex);
        switch (columnIndex) {
            case 0:
                return rule.getAddressMask();
            case 1:
                return rule.getReason();
            case 2:
                return rule.isAllowed() ? allowedLabel : deniedLabel;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Returns the localized column header.
     *
     * @param column {@inheritDoc}
     * @return {@inheritDoc}
     */
    public String getColumnName(int column) {
        return columnHeaders[column];
    }

    private static char[] decodeChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x1d ^ sa[0]);
        return sa;
    }

    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x00000057,
                    0x00000053,
                    0x00000058,
                    0x00000065,
                    0x0000001d
            }[i % 5];
        return new String(s).intern();
    }
}
