package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class GroupListModel extends AbstractTableModel implements RowList {

    private static final String[] columnNames = new String[] { decode(toChars("")) };

    private final EventContext context;
    private final List groups;

    public GroupListModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        groups = new ArrayList();
    }

    public Group[] toArray() {
        return (Group[]) groups.toArray(new Group[groups.size()]);
    }

    public void setGroups(Group[] groups) {
        this.groups.clear();
        this.groups.addAll(Arrays.asList(groups));
        fireTableDataChanged();
    }

    public Group getGroup(int idx) {
        return (Group) groups.get(idx);
    }

    public void addGroup(Group group) {
        Assert.notNull(group);
        groups.add(group);
        fireTableDataChanged();
    }

    public void setGroup(int idx, Group group) {
        Assert.notNull(group);
        groups.set(idx, group);
        fireTableDataChanged();
    }

    public void removeGroup(int idx) {
        groups.remove(idx);
        fireTableDataChanged();
    }

    public boolean containsGroup(Group group) {
        return groups.contains(group);
    }

    public int moveUp(int row) {
        if (row > 0) {
            --row;
            groups.add(row, groups.remove(row + 1));
            fireTableDataChanged();
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            ++row;
            groups.add(row, groups.remove(row - 1));
            fireTableDataChanged();
        }
        return row;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return groups.size();
    }

    public Object getValueAt(int row, int col) {
        Group group = (Group) groups.get(row);
        switch (col) {
        case 0:
            return group.getName();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int idx) {
        return new StringResource(context, columnNames[idx]).toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2a);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
