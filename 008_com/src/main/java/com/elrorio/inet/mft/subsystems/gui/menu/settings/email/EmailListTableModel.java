package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import javax.swing.table.AbstractTableModel;

class EmailListTableModel extends AbstractTableModel {

    final EmailSettingsPanel2 panel;
    private static final String prefix = decode(toXorChars(""));

    EmailListTableModel(EmailSettingsPanel2 panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.items.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        String item = panel.items.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return item;
            default:
                throw new IndexOutOfBoundsException(rowIndex +"" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        String key = prefix + column;
        return panel.resources.getString(key);
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 54;
                    break;
                case 1:
                    xor = 12;
                    break;
                case 2:
                    xor = 97;
                    break;
                case 3:
                    xor = 19;
                    break;
                default:
                    xor = 86;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
