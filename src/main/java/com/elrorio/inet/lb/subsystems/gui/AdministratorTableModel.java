package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Administrator;

import javax.swing.table.AbstractTableModel;

class AdministratorTableModel extends AbstractTableModel {
    final AdministratorPanel2 owner;

    private AdministratorTableModel(AdministratorPanel2 owner) {
        this.owner = owner;
    }

    AdministratorTableModel(AdministratorPanel2 owner, AdministratorTableModelAccess access) {
        this(owner);
    }

    public int getRowCount() {
        return AdministratorPanel2.administratorsOf(owner).size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final Administrator administrator = (Administrator)AdministratorPanel2.administratorsOf(owner).get(rowIndex);
        switch (columnIndex) {
            case 0 : return administrator.getName();
            case 1 : return administrator.getUsername();
            default: throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        return AdministratorPanel2.resourcesOf(owner).getString(columnKeyPrefix + column);
    }

    // Single-character entries get an extra XOR before the main decoding.
    private static char[] toChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x10;
        return chars;
    }

    // Decodes an obfuscated string with a five-key rolling XOR.
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String columnKeyPrefix =
            decrypt(toChars("")); 
}
