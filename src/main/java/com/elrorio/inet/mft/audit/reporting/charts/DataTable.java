package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents a report table model implementation.
 */
public class DataTable implements ReportTableModel {
    private List rows;
    private List headers;
    private String title;

    private static final String EMPTY = "";

    /**
     * Creates a report table model.
     * @param rows The rows in the table (may be empty, null not allowed).
     * @param headers The column headers in the table (null not allowed).
     * @param title The report table title (null not allowed).
     */
    public DataTable(Object[][] rows, String[] headers, String title) {
        this(toRowList(rows), Arrays.asList(headers), title);
    }

    /**
     * Creates a report table model.
     * @param rows The rows in the table (each row is itself a list) (may be empty, null not allowed).
     * @param headers The column headers in the table (null not allowed).
     * @param title The report table title (null not allowed).
     */
    public DataTable(List rows, String[] headers, String title) {
        this(rows, Arrays.asList(headers), title);
    }

    /**
     * Creates a report table model.
     * @param rows The rows in the table (each row is itself a list) (may be empty, null not allowed).
     * @param headers The column headers in the table (null not allowed).
     * @param title The report table title (null not allowed).
     */
    public DataTable(List rows, List headers, String title) {
        Assert.notNull(rows);
        Assert.notNull(headers);
        Assert.notNull(title);

        this.rows = new ArrayList(rows);
        this.headers = new ArrayList(headers);
        this.title = title;

        padRows();
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return headers.size();
    }

    /**
     * {@inheritDoc}
     */
    public String getCaption() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnHeader(int i) {
        return (String)headers.get(i);
    }

    /**
     * {@inheritDoc}
     */
    public String getCellValue(int row, int column) {
        List crtRow = (List)rows.get(row);
        Object val = crtRow.get(column);

        return val.toString();
    }

    // Pads short rows with empty cells up to the column count.
    private void padRows() {
        int colCount = getColumnCount();
        for (int i = 0, size = rows.size(); i < size; i++) {
            ArrayList crt = (ArrayList)rows.get(i);
            int rdiff = colCount - crt.size();
            if (rdiff > 0) {
                Object[] padding = new Object[rdiff];
                Arrays.fill(padding, EMPTY);
                crt.addAll(crt.size(), Arrays.asList(padding));
            }
            if (AbstractReportGenerator.debugMode != 0) {
                return;
            }
        }
    }

    private static List toRowList(Object[][] array) {
        List result = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            Object[] arr = array[i];
            List list = new ArrayList(Arrays.asList(arr));
            result.add(list);
            if (AbstractReportGenerator.debugMode != 0) {
                break;
            }
        }
        return result;
    }
}
