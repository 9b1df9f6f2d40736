/*
 * Backs a Swing table of IP access rules, one row per rule, with columns for the address mask, the
 * reason and an allowed-or-denied label. The constructor resolves the column headers and both
 * status labels once through StringResource against the given EventContext and keeps the results.
 * Rows live in an internal list that the mutators edit in place, and each mutator calls
 * fireTableDataChanged so a bound table repaints. moveUp and moveDown return the rule's new index
 * so the caller can select it again.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccessRuleTableModel extends AbstractTableModel implements RowList {
    /**
     * Sized from columnKeys, so getColumnCount and getColumnName always match the static key
     * array.
     */
    private final String[] columnNames = new String[AccessRuleTableModel.columnKeys.length];
    private final List rules;
    private final String allowedText;
    private final String deniedText;
    private static final String[] columnKeys;
    private static final String allowedLabel = decodeString(toXorChars(""));
    private static final String deniedLabel = decodeString(toXorChars(""));

    static {
        columnKeys = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }
    public AccessRuleTableModel(EventContext context, IPAccessRule[] rules) {
        super();
        boolean breakFlag = AccessRulesPanel.breakFlag;
        int i = 0;
        while (i < columnNames.length) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            i++;
            if (breakFlag) {
                break;
            }
        }
        // The list must exist before setRules runs, because setRules clears and refills it.
        this.rules = new ArrayList();
        allowedText = new StringResource(context, allowedLabel).toString();
        deniedText = new StringResource(context, deniedLabel).toString();
        // Copies the array's elements into the list, so later writes to the caller's array do not
        // change the table.
        setRules(rules);
    }

    public IPAccessRule[] getRules() {
        // Returns a new array, so editing it leaves the model unchanged.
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
        rules.add(rule);
        fireTableDataChanged();
    }

    public void setRule(int index, IPAccessRule rule) {
        rules.set(index, rule);
        fireTableDataChanged();
    }

    public void removeRule(int index) {
        rules.remove(index);
        fireTableDataChanged();
    }

    public boolean containsRule(IPAccessRule rule) {
        return rules.contains(rule);
    }

  
    public int moveUp(int index) {
        if (index > 0) {
            int i2 = index - 1;
            // Removing and reinserting one slot earlier swaps the rule with its predecessor. For
            // example, index 3 moves to 2, and the rule that was at 2 shifts to 3. Row 0 is left
            // in place and 0 is returned.
            rules.add(i2, rules.remove(index));
            fireTableDataChanged();
            return i2;
        }
        return index;
    }

   
	public int moveDown(int index) {
        // The last row, at index size minus 1, stays put and returns its own index.
        if (index < getRowCount() - 1) {
            int i2 = index + 1;
            rules.add(i2, rules.remove(index));
            fireTableDataChanged();
            return i2;
        }
        return index;
    }

  
    public int getColumnCount() {
        return columnNames.length;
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
                // Shows the localized label instead of the raw boolean value.
                return rule.isAllowed() ? allowedText : deniedText;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    
	public String getColumnName(int column) {
        return columnNames[column];
    }

	private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length < 2)
	      chars[0] = (char)(chars[0] ^ 0x2);
	    return chars;
	  }

	// XOR-decodes a string constant with a five-character key
	private static String decodeString(char[] chars) {
	    char[] xorChars = chars;
	    for (int i = 0, length = xorChars.length; i < length; i++)
	      xorChars[i] ^= "\024pU\017\002".charAt(i % 5);
	    return (new String(xorChars)).intern();
	  }
}
