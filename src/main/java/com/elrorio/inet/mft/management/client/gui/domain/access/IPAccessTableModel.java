package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class IPAccessTableModel extends AbstractTableModel
        implements RowList {

    private static final String[] columnHeaders;
    private static final String allowedKey = xorToString(toXorChars(""));
    private static final String deniedKey = xorToString(toXorChars(""));

    private final String[] columnNames;
    private final List rules;
    private final String allowedText;
    private final String deniedText;

    static {
        columnHeaders = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")),
                xorToString(toXorChars(""))};
    }

    public IPAccessTableModel(EventContext context, IPAccessRule[] rules) {
        super();
        int counter = IPAccessPanel.initCounter;
        columnNames = new String[columnHeaders.length];
        for(int i=0; i < columnNames.length; i++){
            StringResource tempString = new StringResource(context, columnHeaders[i]);
            columnNames[i] = tempString.toString();
            if(counter != 0) {
                break;
            }
        }
        this.rules = new ArrayList();
        allowedText = new StringResource(context, allowedKey).toString();
        deniedText = new StringResource(context, deniedKey).toString();
        setRules(rules);
    }

    public IPAccessRule[] getRules() {
        return (IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules.clear();
        this.rules.addAll(Arrays.asList(rules));
        fireTableDataChanged();
    }

    public IPAccessRule getRule(int index) {
        return (IPAccessRule) rules.get(index);
    }

    public void addRule(IPAccessRule rule) {
        this.rules.add(rule);
        fireTableDataChanged();
    }

    public void setRule(int index, IPAccessRule rule) {
        this.rules.set(index, rule);
        fireTableDataChanged();
    }

    public void removeRule(int index) {
        this.rules.remove(index);
        fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule rule) {
        return rules.contains(rule);
    }

    public int moveUp(int i) {
        if (i > 0) {
            int newIndex = i - 1;
            rules.add(newIndex, rules.remove(i));
            fireTableDataChanged();
            return newIndex;
        } else {
            return i;
        }
    }

    public int moveDown(int i) {
        if (i < getRowCount() - 1) {
            int newIndex = i + 1;
            rules.add(newIndex, rules.remove(i));
            fireTableDataChanged();
            return newIndex;
        } else {
            return i;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rules.size();
    }

    public Object getValueAt(int row, int col) {
        IPAccessRule rule = getRule(row);
        switch (col) {
            case 0:
                return rule.getAddressMask();
            case 1:
                return rule.getReason();
            case 2:
                return rule.isAllowed() ? allowedText : deniedText;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String password){
        char[] tempChars = password.toCharArray();
        if(tempChars.length < 2){
            char temp = tempChars[0];
            tempChars[0] = (char) (temp^29);
        }
        return tempChars;
    }

    private static String xorToString(char[] passwordChars){
        String tempString = "";
        char c = 'w';
        for(int i = 0, j = passwordChars.length; i < j; i++){
            switch (i%5){
                case 0: c = 19;
                    break;
                case 1: c = 48;
                    break;
                case 2: c = 34;
                    break;
                case 3: c = 126;
                    break;
                default: c = 29;

            }
            passwordChars[i] = (char) (passwordChars[i]^c);
        }
        tempString = new String(passwordChars);
        return tempString.intern();
    }
}
