package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

import javax.swing.table.AbstractTableModel;

class RewriteRuleTableModel extends AbstractTableModel {
    final RewriteRulesDialog2 owner;

    private RewriteRuleTableModel(RewriteRulesDialog2 owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return RewriteRulesDialog2.getRules(owner).size();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int row, int col) {
        RegexpRewriteRule rule = RewriteRulesDialog2.getRules(owner).get(row);
        switch (col) {
            case 0:
                return rule.getName();
            case 1:
                return rule.getDescription();
            case 2:
                return rule.getFindRegexp();
            case 3:
                return rule.getReplaceRegexp();
            default:
                throw new IndexOutOfBoundsException(row + "" + col);
        }
    }

    @Override
    public String getColumnName(int col) {
        return RewriteRulesDialog2.getResources(owner).getString(columnKeyPrefix + col);
    }

    RewriteRuleTableModel(RewriteRulesDialog2 owner, AccessTag tag) {
        this(owner);
    }

    private static final String columnKeyPrefix = decodeString(toXorChars(""));

    // Decodes the XOR-obfuscated string constant of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x9;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        int len = encoded.length;
        char[] result = encoded;
        for (int i = 0; i < len; ++i) {
            int flag;
            switch (i % 5) {
                case 0:
                    flag = 0x24;
                    break;
                case 1:
                    flag = 0x2F;
                    break;
                case 2:
                    flag = 0x7E;
                    break;
                case 3:
                    flag = 0x57;
                    break;
                default:
                    flag = 0x9;
                    break;
            }
            result[i] ^= (char) flag;
        }
        return new String(result).intern();
    }

}
