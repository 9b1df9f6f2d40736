package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import javax.swing.table.AbstractTableModel;

class ConnectionTableModel extends AbstractTableModel {
    final ConnectionsPanel owner;

    private ConnectionTableModel(ConnectionsPanel connectionsPanel) {
        this.owner = connectionsPanel;
    }

    @Override
    public int getRowCount() {
        return this.owner.connections.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ManagerConnection connection = owner.connections.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return connection.getName();
            case 1:
                return connection.getHost();
            case 2:
                return connection.getPort();
            case 3:
                return connection == this.owner.selectedConnection;
            default:
                throw new IndexOutOfBoundsException(rowIndex+""+columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        return owner.translator.getString(strings+column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 3 ? Boolean.class : Object.class;
    }

    private static final String strings = decode("");

    // Decodes an obfuscated string literal by XOR-ing each char with a rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    ConnectionTableModel(ConnectionsPanel connectionsPanel, SelectionListener selectionListener) {
        this(connectionsPanel);
    }
}
