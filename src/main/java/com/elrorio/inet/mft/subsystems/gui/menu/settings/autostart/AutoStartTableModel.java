package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class AutoStartTableModel
        extends AbstractTableModel {

    final DomainsAutoStartTab tab;
    private static final String encodedStrings;

    private AutoStartTableModel(DomainsAutoStartTab tab) {
        this.tab = tab;
    }

    public int getRowCount() {
        return tab.entries.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        Pair<String, Boolean> entry = tab.entries.get(row);
        switch (column) {
            case 0:
                return entry.getFirst();
            case 1:
                return entry.getSecond();
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(int column) {
        return tab.resources.getString(encodedStrings + column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 1 ? Boolean.class : Object.class;
    }

    static {
        encodedStrings = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x70;
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> '^';
                case 1 -> '#';
                case 2 -> 'u';
                case 3 -> '\022';
                default -> 'p';
            };

        return new String(chars).intern();
    }

    AutoStartTableModel(DomainsAutoStartTab tab, TableMouseListener marker) {
        this(tab);
    }
}
