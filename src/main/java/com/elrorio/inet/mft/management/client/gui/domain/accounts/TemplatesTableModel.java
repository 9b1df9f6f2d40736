/*
 * A Swing table model over an ordered list of account templates, showing one column with each
 * template's name under a localized header. Each mutator changes the list and then calls
 * fireTableDataChanged, which is what lets the JTable's TableSorter and the listeners in
 * TemplatesPanel refresh and resync. get() returns a new array, so changing that array leaves the
 * rows untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class TemplatesTableModel extends AbstractTableModel {

    /**
     * One entry per column; it is a resource key that getColumnName resolves, and its length is
     * the column count.
     */
    private static final String COLUMNS[] = new String[] { "label.account_name" };

    private final EventContext context;
    /**
     * Holds AccountTemplate objects in display order, and duplicates are allowed by the add and
     * set methods.
     */
    private final List rows;

    public TemplatesTableModel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        rows = new ArrayList();
    }

    public AccountTemplate[] get() {
        return (AccountTemplate[]) rows.toArray(new AccountTemplate[rows.size()]);
    }
    
    public void set(AccountTemplate[] templates) {
        rows.clear();
        // Replaces all rows with the given templates in their array order.
        rows.addAll(Arrays.asList(templates));
        fireTableDataChanged();
    }

    /**
     * row is a model index, not a sorted view index; an out-of-range row throws
     * IndexOutOfBoundsException from the list.
     */
    public AccountTemplate get(int row) {
        return (AccountTemplate)rows.get(row);
    }

    public void add(AccountTemplate template) {
        rows.add(template);
        fireTableDataChanged();
    }

    public void set(int index, AccountTemplate template) {
        rows.set(index, template);
        fireTableDataChanged();
    }
    
    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public boolean contains(AccountTemplate template) {
        // Uses AccountTemplate.equals, as List.contains does.
        return rows.contains(template);
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        AccountTemplate template = get(rowIndex);
        switch (columnIndex) {
            case 0:
                return template.getName();
            default:
                // Only column 0 exists, so any other index throws.
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        // The header text is resolved from the resource key on each call.
        return new StringResource(context, COLUMNS[column]).toString();
    }

}
