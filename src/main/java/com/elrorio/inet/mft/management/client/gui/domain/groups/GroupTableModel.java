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

final class GroupTableModel extends AbstractTableModel implements RowList {
    private static final String[] columnNames = {en("")};
    private final EventContext context;
    private final List groups;

    public GroupTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        groups = new ArrayList();
    }

    public Group[] getGroups() {
        return (Group[]) groups.toArray(new Group[groups.size()]);
    }

    public void setGroups(Group[] groups) {
        this.groups.clear();
        this.groups.addAll(Arrays.asList(groups));
        fireTableDataChanged();
    }

    public Group getGroup(int rowIndex) {
        return (Group) groups.get(rowIndex);
    }

    public void addGroup(Group group) {
        Assert.notNull(group);
        groups.add(group);
        fireTableDataChanged();
    }

    public void replaceGroup(int rowIndex, Group group) {
        Assert.notNull(group);
        groups.set(rowIndex, group);
        fireTableDataChanged();
    }

    public void removeGroup(int rowIndex) {
        groups.remove(rowIndex);
        fireTableDataChanged();
    }

    public boolean containsGroup(Group group) {
        return groups.contains(group);
    }

    public int moveUp(int i) {
        if (i > 0) {
            int index = i - 1;
            Object o = groups.remove(i);
            groups.add(index, o);
            fireTableDataChanged();
            return index;
        } else {
            return i;
        }
    }

    public int moveDown(int i) {
        if (i < getRowCount() - 1) {
            int index = i + 1;
            Object o = groups.remove(i);
            groups.add(index, o);
            fireTableDataChanged();
            return index;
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

    public Object getValueAt(int rowIndex, int columnIndex) {
        Group group = (Group) groups.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return group.getName();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int i) {
        return new StringResource(context, columnNames[i]).toString();
    }

    // Decodes an encoded string literal with a repeating XOR key.
    private static String en(String str) {
        char[] cArray = str.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= '\b';
        }
        int len = (cArray = cArray).length;
        for (int i = 0; len > i; i++) {
            cArray[i] = (char) (cArray[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\b' : 'V' : '=' : '5' : 'H'));
        }
        return new String(cArray).intern();
    }
}
