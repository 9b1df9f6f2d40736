/*
 * Table model holding a title, column names and rows as lists of cells. The constructor copies the
 * outer lists and pads every row shorter than the column count with empty strings; longer rows are
 * kept as they are. Cells are returned as their toString text.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultTableModel implements TableModel {

    private static final String EMPTY_VALUE = "";

    private List data;
    private List columnNames;
    private String title;

    public DefaultTableModel(Object[][] data, String[] columnNames, String title) {
        this(asList(data), Arrays.asList(columnNames), title);
    }

    public DefaultTableModel(List data, String[] columnNames, String title) {
        this(data, Arrays.asList(columnNames), title);
    }

    public DefaultTableModel(List data, List columnNames, String title) {
        Assert.notNull(data);
        Assert.notNull(columnNames);
        Assert.notNull(title);
        // Only the outer list is copied; the row lists stay shared with the caller, and padding
        // changes them in place.
        this.data = new ArrayList(data);
        this.columnNames = new ArrayList(columnNames);
        this.title = title;
        justifyRows();
    }

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getTitle() {
        return title;
    }

    public String getColumnName(int column) {
        return (String) columnNames.get(column);
    }

    public String getValueAt(int row, int column) {
        List dataRow = (List) data.get(row);
        Object cellValue = dataRow.get(column);
        return cellValue.toString();
    }

    private void justifyRows() {
        int columnCount = getColumnCount();
        int rowCount = data.size();
        for (int i = 0; i < rowCount; i++) {
            // Each row must be an ArrayList; e.g. with three columns, the row [1, "2 KB"] becomes
            // [1, "2 KB", ""].
            ArrayList dataRow = (ArrayList) data.get(i);
            if (dataRow.size() < columnCount) {
                Object[] diff = new Object[columnCount - dataRow.size()];
                Arrays.fill(diff, EMPTY_VALUE);
                dataRow.addAll(dataRow.size(), Arrays.asList(diff));
            }
        }
    }

    private static List asList(Object[][] data) {
        List result = new ArrayList();
        for (int i = 0; i < data.length; i++) {
            // Copies into a growable ArrayList, since the fixed-size list from Arrays.asList could
            // not be padded.
            result.add(new ArrayList(Arrays.asList(data[i])));
        }
        return result;
    }
}
