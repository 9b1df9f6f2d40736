package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ConnectionListPanel$ConnectionsModel extends AbstractTableModel {

    private List<ManagerConnection> list = new ArrayList<ManagerConnection>();

    final ConnectionListPanel panel;

    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
    };

    ConnectionListPanel$ConnectionsModel(ConnectionListPanel panel) {
        this.panel = panel;
    }

    public ManagerConnection get(int index) {
        return list.get(index);
    }

    public Collection<ManagerConnection> getItems(int[] indexes) {
        int length = indexes.length;
        if (length == 0) {
            return Collections.emptyList();
        }

        Collection<ManagerConnection> collection = new ArrayList<ManagerConnection>(length);
        for (int index : indexes) {
            collection.add(get(index));
        }

        return collection;
    }

    public Collection<ManagerConnection> getItems() {
        return new ArrayList<ManagerConnection>(list);
    }

    public void setItems(Collection<ManagerConnection> items) {
        list.clear();
        list.addAll(items);
        fireTableDataChanged();
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return ConnectionListPanel.getResources(panel).getString(strings[2]);
            case 1:
                return ConnectionListPanel.getResources(panel).getString(strings[1]);
            case 2:
                return ConnectionListPanel.getResources(panel).getString(strings[0]);
            default:
                throw new IllegalArgumentException();
        }
    }

    public Object getValueAt(int row, int column) {
        ManagerConnection connection = get(row);
        switch (column) {
            case 0:
                return connection.getName();
            case 1:
                return connection.getHost();
            case 2:
                return connection.getPort();
            default:
                throw new IllegalArgumentException();
        }
    }

    private static char[] stringToChars(final String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }

        return chars;
    }

    private static String decodeString(final char[] source) {
        for (int i = 0, l = source.length; i < l; i++) {
            source[i] ^= (char)(i % 5 == 0 ? 126
                                      : i % 5 == 1 ? 56 :
                                                     i % 5 == 2 ? 70 :
                                                                  i % 5 == 3 ? 53 :
                                                                               123);
        }

        return new String(source).intern();
    }
}
