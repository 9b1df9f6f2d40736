/*
 * A two-column table model over the parent panel's substitution rules. It reads the panel's rules
 * list and resources on every call instead of holding its own copy. Only exact substitution rules
 * show values; a rule of any other type gives empty cells in both columns. Header text and the
 * out-of-range message use constants decoded when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.inet.filetransfer.IPRuleSubstitutor;

import javax.swing.table.AbstractTableModel;

public class SubstitutionTableModel extends AbstractTableModel {

    final FailoverRulesPanel parent;

    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public SubstitutionTableModel(FailoverRulesPanel parent) {
        this.parent = parent;
    }

    @Override
    public String getColumnName(int column) {
        // The header key is a decoded prefix followed by the column index, so column 1 looks up
        // the prefix plus "1".
        return parent.resources.getString(strings[1] + column);
    }

    @Override
    public int getRowCount() {
        // The row count is read from the parent's current list each time, so it follows that
        // list's size at the moment of the call.
        return parent.rules.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        IPRuleSubstitutor.SubstitutionRule rule = parent.rules.get(row);
        switch(column) {
            case 0:
                // Column 0 shows the IP of an exact rule.
                return rule instanceof IPRuleSubstitutor.ExactSubstitutionRule ? ((IPRuleSubstitutor.ExactSubstitutionRule) rule).getIp() : "";
            case 1:
                // Column 1 shows the substitution that an exact rule maps its IP to.
                return rule instanceof IPRuleSubstitutor.ExactSubstitutionRule ? ((IPRuleSubstitutor.ExactSubstitutionRule) rule).getSubstitution() : "";
            default:
                // Any column other than 0 or 1 fails, and the message is the decoded prefix
                // followed by the bad index.
                throw new IndexOutOfBoundsException(strings[0] + column);
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A value shorter than two characters has its first character XORed with 0x33 before
            // decode runs.
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The five keys repeat by position, so index 6 gives 6 % 5 = 1 and key 42.
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
