package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import javax.swing.table.AbstractTableModel;

class ConnectionTableModel extends AbstractTableModel {

    final ManagerConnectionsPanel panel;
    private static final String columnKeyPrefix;

    static {
        columnKeyPrefix = decrypt(toChars(""));
    }

    private ConnectionTableModel(final ManagerConnectionsPanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return panel.connections.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(final int row, final int column) {
        ManagerConnection connection = panel.connections.get(row);
        switch (column) {
            case (0):
                return connection.getName();
            case (1):
                return connection.getHost();
            case (2):
                return connection.getPort();
            case (3):
                return connection == panel.selectedConnection;
            default:
                throw new IndexOutOfBoundsException(row + "" + column);
        }
    }

    @Override
    public String getColumnName(final int column) {
        return panel.resources.getString(columnKeyPrefix + column);
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return column == 3 ? Boolean.class : Object.class;
    }

    ConnectionTableModel(final ManagerConnectionsPanel panel,
                         final ConnectionTableHelper helper) {
        this(panel);
    }

    private static char[] toChars(final String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 65;
        }
        return buffer;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decrypt(final char[] arr) {
        char[] chars = arr;
        int length = arr.length;
        int index = 0;
        while (length > index) {
            char[] buffer = chars;
            int position = index;
            char c = buffer[position];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 113;
                    break;
                }
                case 1: {
                    key = 123;
                    break;
                }
                case 2: {
                    key = 46;
                    break;
                }
                case 3: {
                    key = 102;
                    break;
                }
                default: {
                    key = 65;
                }
            }
            buffer[position] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

}
