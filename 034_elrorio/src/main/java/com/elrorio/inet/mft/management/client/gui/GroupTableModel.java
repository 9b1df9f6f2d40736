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

final class GroupTableModel extends AbstractTableModel
    implements RowList
{

    public GroupTableModel(EventContext context)
    {
        Assert.notNull(context);
        this.context = context;
        groups = new ArrayList();
    }

    public Group[] getGroups()
    {
        return (Group[])groups.toArray(new Group[groups.size()]);
    }

    public void setGroups(Group newGroups[])
    {
        groups.clear();
        groups.addAll(Arrays.asList(newGroups));
        fireTableDataChanged();
    }

    public Group getGroup(int index)
    {
        return (Group)groups.get(index);
    }

    public void addGroup(Group group)
    {
        Assert.notNull(group);
        groups.add(group);
        fireTableDataChanged();
    }

    public void replaceGroup(int index, Group group)
    {
        Assert.notNull(group);
        groups.set(index, group);
        fireTableDataChanged();
    }

    public void removeGroup(int index)
    {
        groups.remove(index);
        fireTableDataChanged();
    }

    public boolean containsGroup(Group group)
    {
        return groups.contains(group);
    }

    public int moveUp(int index)
    {
        if(index <= 0)
            return index;
        int prevIndex = index - 1;
        groups.add(prevIndex, groups.remove(index));
        fireTableDataChanged();
        return prevIndex;
    }

    public int moveDown(int index)
    {
        if(index >= getRowCount() - 1)
            return index;
        int nextIndex = index + 1;
        groups.add(nextIndex, groups.remove(index));
        fireTableDataChanged();
        return nextIndex;
    }

    public int getColumnCount()
    {
        return columnKeys.length;
    }

    public int getRowCount()
    {
        return groups.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Group group = (Group)groups.get(rowIndex);
        switch(columnIndex)
        {
        case 0:
            return group.getName();
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int column)
    {
        return (new StringResource(context, columnKeys[column])).toString();
    }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 114;
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 39; break;
				case 1: mask = 51; break;
				case 2: mask = 23; break;
				case 3: mask = 3; break;
				default: mask = 114; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}
	
    private final EventContext context;
    private final List groups;
    private static final String columnKeys[] = { xorDecode(toXorChars("")) };
}
