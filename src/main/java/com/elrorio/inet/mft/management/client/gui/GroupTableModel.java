package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class GroupTableModel extends AbstractTableModel implements RowList {

    private static final String[] columnNames = { decodeString(decodeChars("")) };

    private final EventContext context;
    private final List groups;

    public GroupTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        groups = new ArrayList();
    }

    public Group[] getGroups() {
        return (Group[])groups.toArray(new Group[groups.size()]);
    }

    public void setGroups(Group[] accounts) {
        groups.clear();
        groups.addAll(Arrays.asList(accounts));
        fireTableDataChanged();
    }

    public Group getGroup(int index) {
        return (Group)groups.get(index);
    }

    public void addGroup(Group group) {
        Assert.notNull(group);
        groups.add(group);
        fireTableDataChanged();
    }

    public void setGroup(int index, Group group) {
        Assert.notNull(group);
        groups.set(index, group);
        fireTableDataChanged();
    }

    public void removeGroup(int index) {
        groups.remove(index);
        fireTableDataChanged();
    }

    public boolean containsGroup(Group group) {
        return groups.contains(group);
    }

    public int moveUp(int i) {
        if (i > 0) {
            int j = i - 1;
            groups.add(j, groups.remove(i));
            fireTableDataChanged();
            return j;
        } else {
            return i;
        }
    }

    public int moveDown(int i) {
        if (i < getRowCount() - 1) {
            int j = i + 1;
            groups.add(j, groups.remove(i));
            fireTableDataChanged();
            return j;
        } else {
            return i;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return groups.size();
    }

    public Object getValueAt(int row, int column) {
        Group group = (Group)groups.get(row);
        switch (column) {
            case 0:
                return group.getName();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int column) {
        return new StringResource(context, columnNames[column]).toString();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x27);
        }
        return chars;
    }

    // reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
