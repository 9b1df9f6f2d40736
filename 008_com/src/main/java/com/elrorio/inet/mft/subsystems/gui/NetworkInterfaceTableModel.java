package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.table.AbstractTableModel;

class NetworkInterfaceTableModel extends AbstractTableModel {

    final NetworkInterfacePanel panel;
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    private NetworkInterfaceTableModel(NetworkInterfacePanel networkInterfacePanel) {
        this.panel = networkInterfacePanel;
    }

    public int getRowCount() {
        return this.panel.interfaces.length;
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int row, int column) {
        NetworkInterfaceInfo info = this.panel.interfaces[row];
        switch (column) {
            case 0:
                return info.getName();
            case 1:
                return info.getDisplayName();
            case 2:
                return StringTools.combine(strings[0], info.getAddresses());
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(int column) {
        return this.panel.resources.getString(strings[1] + column);
    }

    NetworkInterfaceTableModel(NetworkInterfacePanel networkInterfacePanel, Placeholder placeholder) {
        this(networkInterfacePanel);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
