package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class DomainTableModel extends AbstractTableModel {

    final AutoStartPanel panel;

    private static final String strings;

    private DomainTableModel(AutoStartPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Pair<String, Boolean> pair = panel.rows.get(rowIndex);
        switch (columnIndex) {
        case 0:
            return pair.first;

        case 1:
            return pair.second;

        default:
            throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        return panel.resources.getString(strings + columnIndex);

    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return (columnIndex == 1) ? Boolean.class : Object.class;
    }

    DomainTableModel(AutoStartPanel panel, DomainComparator comparator) {
        this(panel);
    }

    // First step of decoding an XOR-obfuscated string literal
    private static char[] toKeyChars(String x) {
        char[] keyChars = x.toCharArray();

        if (keyChars.length < 2) {
            keyChars[0] ^= 0x43;
        }

        return keyChars;
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char[] x) {
        int length = x.length;

        int n = 0;
        while (length > n) {
            x[n] ^= ((n % 5 == 0)
                    ? 92
                    : ((n % 5 == 1)
                            ? 90
                            : ((n % 5 == 2)
                                    ? 105
                                    : ((n % 5 == 3)
                                            ? 79
                                            : 67))));

            n++;
        }

        return new String(x).intern();
    }

    static {
        strings = decodeString(toKeyChars(""));
    }
}
