package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for a list of FtpListItem rows,
 * with icon, name, size and date columns.
 * Rows are grouped by item type and sorted with a FileEntryComparator.
 */
public class FileTableModel extends AbstractTableModel {

    /* Column indexes in the table */
    private static final int COLUMN_ICON = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_SIZE = 2;
    private static final int COLUMN_DATE = 3;

    /* Header titles of the columns */
    private String[] columnNames = new String[4];

    /* Value classes of the columns */
    private Class[] columnClasses = {
            ImageIcon.class, String.class, Long.class,
            Date.class
    };
    /* The FtpListItem rows of the table */
    private Vector rows;
    /* The sort header listener bound to this model */
    private SortHeaderListener tableHelper;

    /* Creates a model without rows, with its sort header listener */
    public FileTableModel() {
        tableHelper = new SortHeaderListener(this);
    }

    /**
     * a getter for the table helper model
     *
     * @return the table helper
     */
    public SortHeaderListener getTableHelper() {
        return tableHelper;
    }

    /**
     * a constructor for the table model that takes the rows of the table.
     * @param rows the FtpListItem rows
     */
    public FileTableModel(Vector rows) {
        this.rows = rows;
    }
    /** A method that gets a row  by a given index
     * */
    public FtpListItem getRow(int index) {
        return (FtpListItem) rows.get(index);
    }
    /** This method gets the number of the table columns
     * */
    public int getColumnCount() {
        return columnNames.length;
    }
    /**
     * This method gets the number of rows, 0 when there are none
     *
     * @return the row count
     */

    public int getRowCount() {
        if (rows != null) {
            return rows.size();
        } else
            return 0;
    }


    /**
     * @param value
     * @param row
     * @param column
     */

    public void setValueAt(Object value, int row, int column) {

        int modeFlag = AppContext.getModeFlag();
        FtpListItem tmp;
        tmp = (FtpListItem) rows.elementAt(row);


        switch (column) {
            case COLUMN_ICON:
                tmp.setIcon((ImageIcon) value);
                if (modeFlag != 0) {
                    return;
                }
                // falls through
            case COLUMN_NAME:
                tmp.setName(value.toString());
                if (modeFlag != 0) {
                    return;
                }
                // falls through
            case COLUMN_SIZE:
                tmp.setSize((Long) value);
                if (modeFlag == 0) {
                    tmp.setModified((Date) value);
                }
                break;
            case COLUMN_DATE:
                tmp.setModified((Date) value);
                break;
        }
    }
    /**This method pulls the column name by a given index
     * */
    public String getColumnName(int column) {
        return columnNames[column];
    }


    /** * This method Get the Class that refers to the object that
     * holds the cell value By a given position index
     * */

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /** This method Gets the object value By a given position of the row and column */
    public Object getValueAt(int row, int column) {
        FtpListItem tmp = (FtpListItem) rows.elementAt(row);

        switch (column) {
            case COLUMN_NAME:
                return tmp;
            case COLUMN_SIZE:
                return tmp.getSize();
            case COLUMN_DATE:
                return tmp.getModified();
            case COLUMN_ICON:
                return tmp.getIcon();
            default:
                return "";
        }
    }
    /* This Method replaces the table rows and refreshes the table structure
     * */
    public void setRows(Vector newRows) {
        rows = newRows;
        fireTableStructureChanged();
    }

    /** No table cell is editable
     * */
    public boolean isCellEditable(int nRow, int nCol) {
        return false;
    }

    /** A method to remove a row from the table by a given row position index
     * */
    public void removeRow(int row) {
        rows.removeElementAt(row);
    }
    /**This method sets the column name at a given position index
     * */
    public void setColumnName(String s, int column) {
        columnNames[column] = s;
    }

    protected boolean ascending = true; /* sort direction (asc or desc) */
    protected int sortType = 0; /* the type of sort passed to the comparator */
    protected int defaultSortColumn = COLUMN_NAME; /* the default sort column */


    /** This method sorts the rows of each item type and puts the groups back in order
     * */
    protected void sortRows() {
        int modeFlag = AppContext.getModeFlag();
        if (rows != null) {
            Vector dirs = rowsOfType(1);
            Vector links = rowsOfType(2);
            Vector files = rowsOfType(0);

            FileEntryComparator comparator = new FileEntryComparator(ascending, sortType);
            Collections.sort(dirs, comparator);
            Collections.sort(links, comparator);
            Collections.sort(files, comparator);

            rows.removeAllElements();
            if (!ascending) {
                rows.addAll(dirs);
                rows.addAll(links);
                rows.addAll(files);
                if (modeFlag != 0) {
                    return;
                }
            }
            rows.addAll(files);
            rows.addAll(links);
            rows.addAll(dirs);
        }
    }

    /* Get rows of a given item type
     * */
    private Vector rowsOfType(int type) {
        Vector rowsOfType = new Vector();


        int index = 0;
        int stateFlag = AppContext.getStateFlag();

        while (index < rows.size()) {
            FtpListItem item = (FtpListItem) rows.elementAt(index);
            if (item.getType() == type) {
                rowsOfType.add(item);
            }
            index++;
            if (stateFlag != 0) {
                break;
            }
        }

        return rowsOfType;
    }
}
