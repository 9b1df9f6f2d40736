/*
 * Keeps an ordered list of groups behind a one-column table that shows each group's name. Every
 * change calls fireTableDataChanged, so the table redraws all rows rather than just the changed
 * ones. Groups can be replaced as a whole, added, set or removed by index, and moved up or down,
 * with each move returning the row's new index.
 */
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

final class GroupsTableModel extends AbstractTableModel implements RowList {

    private static final String[] COLUMNS = {
        "GroupsTableModel.NAME_LABEL"
    };


    private final EventContext context;

    /**
     * Holds Group objects in insertion order; duplicates are not rejected.
     */
    private final List rows;


    public GroupsTableModel(EventContext context) {

        Assert.notNull(context);
        this.context = context;

        this.rows = new ArrayList();
    }


    /**
     * Returns a new array each time, so changing the array leaves the rows as they are.
     */
    public Group[] get() {
        return (Group[]) rows.toArray(new Group[rows.size()]);
    }

    /**
     * Replaces all rows with the given array's contents, keeping their order.
     */
    public void set(Group[] groups) {
        rows.clear();
        rows.addAll(Arrays.asList(groups));
        fireTableDataChanged();
    }

    public Group get(int row) {
        return (Group) rows.get(row);
    }

    public void add(Group group) {
        Assert.notNull(group);
        rows.add(group);
        fireTableDataChanged();
    }

    public void set(int row, Group group) {
        Assert.notNull(group);
        rows.set(row, group);
        fireTableDataChanged();
    }

    /**
     * Since row is an int, List.remove(int) removes by index, not by object.
     */
    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    /**
     * Uses Group.equals through List.contains.
     */
    public boolean contains(Group group) {
        return rows.contains(group);
    }

    /**
     * For example, row 3 is removed and put back at index 2, and 2 is returned; row 0 is left in
     * place and 0 is returned.
     */
    public int moveUp(int row) {
        if (row > 0) {
            int newRow = row - 1;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
            return newRow;
        }

        return row;
    }

    /**
     * The last row cannot move down, so its index comes back unchanged and no event is fired.
     */
    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int newRow = row + 1;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
            return newRow;
        }

        return row;
    }


    public int getColumnCount() {
        return COLUMNS.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        Group group = (Group) rows.get(row);

        switch (column) {
            case 0:
                return group.getName();

            default:
                // Only column 0, the group name, exists.
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        // The header text is looked up again on each call instead of being cached.
        return new StringResource(context, COLUMNS[column]).toString();
    }
}
