package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import javax.swing.table.AbstractTableModel;

class StringListTableModel extends AbstractTableModel {
    private static final String keyPrefix = decode(toChars(""));
    final LinkExpiresPanel panel;

    private StringListTableModel(LinkExpiresPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return this.panel.items.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int row, int column) {
        String item = this.panel.items.get(row);
        switch(column) {
            case 0:
                return item;
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(int column) {
        return this.panel.resources.getString(keyPrefix + column);
    }

    StringListTableModel(LinkExpiresPanel panel, LowerBoundChangeListener tag) {
        this(panel);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 21;
        }
        return chars;
    }

    // XORs every character with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 21;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
