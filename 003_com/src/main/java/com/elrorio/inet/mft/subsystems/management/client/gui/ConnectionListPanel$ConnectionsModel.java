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
    private static final String[] strings = { decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")) };

    ConnectionListPanel$ConnectionsModel(ConnectionListPanel panel) {
        this.panel = panel;
    }

    public ManagerConnection get(int index) {
        return list.get(index);
    }

    public Collection<ManagerConnection> getItems(int[] rows) {
        boolean flag = ConnectionSettingsDialog.controlFlag;
        int length = rows.length;
        if (length == 0) {
            return Collections.emptyList();
        }
        Collection<ManagerConnection> result = new ArrayList<ManagerConnection>(length);
        int rowsLength = rows.length;
        for (int i = 0; rowsLength > i; i++) {
            result.add(get(rows[i]));
            if (flag) {
                return result;
            }
        }
        return result;
    }

    public Collection<ManagerConnection> getItems() {
        return new ArrayList<ManagerConnection>(list);
    }

    public void setItems(Collection<ManagerConnection> aItems) {
        list.clear();
        list.addAll(aItems);
        fireTableDataChanged();
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return ConnectionListPanel._access$500(panel).getString(strings[0]);
            case 1:
                return ConnectionListPanel._access$500(panel).getString(strings[2]);
            case 2:
                return ConnectionListPanel._access$500(panel).getString(strings[1]);
            default:
                throw new IllegalArgumentException();
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ManagerConnection model = get(rowIndex);
        switch (columnIndex) {
            case 0:
                return model.getName();
            case 1:
                return model.getHost();
            case 2:
                return model.getPort();
            default:
                throw new IllegalArgumentException();
        }
    }

    private static char[] toChars(String str) {
        char[] charArr = str.toCharArray();
        if (charArr.length < 2) {
            charArr[0] ^= 77;
        }
        return charArr;
    }

    // XOR-decodes an obfuscated string constant with a five-char repeating key
    private static String decode(char[] str) {
        for (int i = 0; i < str.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 77;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return (new String(str)).intern();
    }

}
