package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class IpAccessRuleTableModel extends AbstractTableModel implements RowList {

    private static final String[] COLUMN_KEYS = new String[] {decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};
    private static final String ALLOWED_KEY = decryptString(toXorChars(""));
    private static final String DENIED_KEY = decryptString(toXorChars(""));

    private final String[] columnNames = new String[COLUMN_KEYS.length];
    private final List rules;
    private final String allowedText;
    private final String deniedText;

    public IpAccessRuleTableModel(EventContext context, IPAccessRule[] rules) {
        super();
        final boolean toggled = IpAccessRulePanel2.toggled;
        int i = 0;
        while (i < columnNames.length) {
            columnNames[i] = new StringResource(context, COLUMN_KEYS[i]).toString();
            ++i;
            if (toggled) {
                break;
            }
        }
        this.rules = new ArrayList();
        this.allowedText = new StringResource(context, ALLOWED_KEY).toString();
        this.deniedText = new StringResource(context, DENIED_KEY).toString();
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

    public IPAccessRule getRule(int rowIndex) {
        return (IPAccessRule) rules.get(rowIndex);
    }

    public void addRule(IPAccessRule rule) {
        rules.add(rule);
        fireTableDataChanged();
    }

    public void setRule(int rowIndex, IPAccessRule rule) {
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
        int result = rowIndex;

        if(rowIndex > 0){
            IPAccessRule removeRule = (IPAccessRule)rules.remove(rowIndex);
            --result;
            rules.add(result, removeRule);
            fireTableDataChanged();
            
        }

        return result;
    }

    public int moveDown(int rowIndex) {
        int result = rowIndex;

        if(rowIndex < getRowCount()-1){
            final IPAccessRule removeRule = (IPAccessRule)rules.remove(rowIndex);
            ++ result;
            rules.add(result, removeRule);
            fireTableDataChanged();
            
        }

        return result;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rules.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final IPAccessRule rule = getRule(rowIndex);
        Object result;

        switch (columnIndex) {
            case 0:
                result = rule.getAddressMask();
                break;
            case 1:
                result = rule.getReason();
                break;
            case 2:
                result = rule.isAllowed() ? allowedText : deniedText;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }

        return result;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    private static char[] toXorChars(final String target) {
        char[] result = target.toCharArray();

        if(result.length < 2){
            result[0] ^= 0x2e;
        }

        return result;
    }

    private static String decryptString(char[] encrypted) {
        char[] chars = encrypted;
      
      for (int i = 0, length = chars.length; i < length; i++) {
            char toXor = chars[i];
            int xor;

            switch (i % 5) {
                case 0:
                    xor = 22;
                    break;
                case 1:
                    xor = 106;
                    break;
                case 2:
                    xor = 45;
                    break;
                case 3:
                    xor = 63;
                    break;
                default:
                    xor = 46;
                    break;
            }

            chars[i] = (char) (toXor ^ xor);
        }

        return new String(chars).intern();
    }

}
