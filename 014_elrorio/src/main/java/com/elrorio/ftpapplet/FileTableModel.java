package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel for JTable
 */
public class FileTableModel extends AbstractTableModel {

    protected boolean ascending = true;
    protected int sortKey = 1;
    protected int sortColumn = 0;
    private TableHeaderSortListener helper;

    public FileTableModel() {
        helper = new TableHeaderSortListener(this);
    }

    public TableHeaderSortListener getHelper() {
        return helper;
    }

    // Table constants
    private static final int COLUMN_ICON = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_SIZE = 2;
    private static final int COLUMN_DATE = 3;

    // Table headers
    private String[] columnNames = new String[4];
    // Table column data types
    private Class[] columnClasses = new Class[]{ImageIcon.class, String.class, Long.class, Date.class};
    // Rows
    private Vector rows;

    public FileTableModel(Vector rows) {
        this.rows = rows;
    }

    public FileEntry getRow(int index) {
        return (FileEntry) rows.get(index);
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return (rows == null ? 0 : rows.size());
    }

    public void setValueAt(Object value, int row, int column) {
        FileEntry fileEntry = (FileEntry) rows.elementAt(row);

        switch (column) {
            case COLUMN_ICON:
                fileEntry.setIcon((ImageIcon) value);
                break;

            case COLUMN_NAME:
                fileEntry.setName(value.toString());
                break;

            case COLUMN_SIZE:
                fileEntry.setSize((Long) value);
                break;

            case COLUMN_DATE:
                fileEntry.setModifiedDate((Date) value);
                break;
        }
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public Object getValueAt(int row, int column) {
        FileEntry fileEntry = (FileEntry) rows.elementAt(row);

        switch (column) {
            case COLUMN_ICON:
                return fileEntry.getIcon();
            case COLUMN_NAME:
                return fileEntry;
            case COLUMN_SIZE:
                return fileEntry.getSize();
            case COLUMN_DATE:
                return fileEntry.getModifiedDate();
            default:
                return new String();
        }
    }

    public void setRows(Vector rows) {
        this.rows = rows;
        fireTableStructureChanged();
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void removeRow(int row) {
        rows.removeElementAt(row);
    }

    public void setColumnName(String columnName, int columnNumber) {
        columnNames[columnNumber] = columnName;
    }

    protected void sortRows() {
        if (rows == null) {
            return;
        }
        Vector dirs = getRowsOfKind(1);
        Vector pdirs = getRowsOfKind(2);
        Vector files = getRowsOfKind(0);


        RowComparator comparator = new RowComparator(ascending, sortColumn);

        Collections.sort(dirs, comparator);
        Collections.sort(pdirs, comparator);
        Collections.sort(files, comparator);

        rows.removeAllElements();
        if (ascending) {
            rows.addAll(files);
            rows.addAll(pdirs);
            rows.addAll(dirs);
        } else {
            rows.addAll(dirs);
            rows.addAll(pdirs);
            rows.addAll(files);
        }

    }

    private Vector getRowsOfKind(int kind) {
        Vector subset = new Vector();
        FileEntry entry;
        for (int i = 0; i < rows.size(); i++) {
            entry = (FileEntry) rows.elementAt(i);
            if (entry.getType() == kind) {
                subset.add(entry);
            }
        }

        return subset;
    }
}
